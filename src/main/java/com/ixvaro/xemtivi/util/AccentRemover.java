/*
 * Turns text into a lower-case, unaccented form with single spaces, and builds a short device
 * description. removeAccents maps each character through letter tables to its base letter, then
 * collapses runs of spaces. buildDeviceInfo joins the app version name with build fields.
 */
package com.ixvaro.xemtivi.util;

import android.content.Context;
import android.os.Build;

public class AccentRemover {

    /**
     * Each table lists a base letter followed by its accented forms; a character matching any
     * entry is replaced by the base letter.
     */
    private static final char[] vowelAVariants = new char[] { 'a', 'à', 'á', 'ả', 'ã', 'ạ',
            'ă', 'ằ', 'ắ', 'ẳ', 'ẵ', 'ặ', 'â', 'ầ', 'ấ', 'ẩ', 'ẫ', 'ậ' };

    private static final char[] vowelEVariants = new char[] { 'e', 'è', 'é', 'ẻ', 'ẽ', 'ẹ',
            'ê', 'ề', 'ế', 'ể', 'ễ', 'ệ' };

    private static final char[] vowelIVariants = new char[] { 'i', 'ì', 'í', 'ỉ', 'ĩ', 'ị' };

    private static final char[] vowelOVariants = new char[] { 'o', 'ò', 'ó', 'ỏ', 'õ', 'ọ',
            'ô', 'ồ', 'ố', 'ổ', 'ỗ', 'ộ', 'ơ', 'ờ', 'ớ', 'ở', 'ỡ', 'ợ' };

    private static final char[] vowelUVariants = new char[] { 'u', 'ù', 'ú', 'ủ', 'ũ', 'ụ',
            'ư', 'ừ', 'ứ', 'ử', 'ữ', 'ự' };

    private static final char[] vowelYVariants = new char[] { 'y', 'ỳ', 'ý', 'ỷ', 'ỹ', 'ỵ' };

    private static final char[] consonantDVariants = new char[] { 'd', 'đ' };

    public static String removeAccents(String originalText) {
        char[] chars;
        // Null or empty input returns an empty string, never null.
        if (originalText == null || originalText.length() < 1)
            return "";
        // Lowercasing first means the tables need only lower-case forms. Trimming removes leading
        // and trailing whitespace before spaces are collapsed.
        chars = originalText.toLowerCase().trim().toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            // The tables are tried one after another. Once a character becomes a base letter it
            // matches no later table, because each base letter appears only in its own table.
            // Characters found in no table are kept as they are.
            for (int j = 0; j < vowelAVariants.length; j++) {
                if (chars[i] == vowelAVariants[j]) {
                    chars[i] = 'a';
                    break;
                }
            }

            for (int j = 0; j < vowelEVariants.length; j++) {
                if (chars[i] == vowelEVariants[j]) {
                    chars[i] = 'e';
                    break;
                }
            }

            for (int j = 0; j < vowelIVariants.length; j++) {
                if (chars[i] == vowelIVariants[j]) {
                    chars[i] = 'i';
                    break;
                }
            }

            for (int j = 0; j < vowelOVariants.length; j++) {
                if (chars[i] == vowelOVariants[j]) {
                    chars[i] = 'o';
                    break;
                }
            }

            for (int j = 0; j < vowelUVariants.length; j++) {
                if (chars[i] == vowelUVariants[j]) {
                    chars[i] = 'u';
                    break;
                }
            }

            for (int j = 0; j < vowelYVariants.length; j++) {
                if (chars[i] == vowelYVariants[j]) {
                    chars[i] = 'y';
                    break;
                }
            }

            for (int j = 0; j < consonantDVariants.length; j++) {
                if (chars[i] == consonantDVariants[j]) {
                    chars[i] = 'd';
                    break;
                }
            }
        }
        StringBuilder buffer = new StringBuilder();
        // A space is kept only when the previous character is not a space, so runs of spaces
        // shrink to one; tabs and other whitespace are not collapsed. Example: "  Đà  Nẵng " trims
        // to "đà  nẵng", maps to "da  nang" and ends as "da nang".
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != ' ') {
                buffer.append(chars[i]);
            } else if (i > 0 && chars[i - 1] != ' ') {
                buffer.append(chars[i]);
            }
        }
        return buffer.toString();
    }

    public static String buildDeviceInfo(Context context) {
        // Stays empty if the package lookup fails, so the version line still appears.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appVersion = "Application Version: " + versionName;
        String deviceManufacture = "Device Manufacturer: " + Build.MANUFACTURER;
        String deviceModel = "Device Model: " + Build.MODEL;
        String androidInfo = "Device OS Name & Version: Android " + Build.VERSION.RELEASE;
        String app = "Application Type: Xem Tivi";
        app += "\n";
        // The result has five lines: version, application type, manufacturer, model and OS
        // release.
        return appVersion + "\n" + app + deviceManufacture + "\n"
                + deviceModel + "\n" + androidInfo;
    }
}
