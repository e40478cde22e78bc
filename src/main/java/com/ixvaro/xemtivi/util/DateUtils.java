package com.ixvaro.xemtivi.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    // soccer match times ("20:30 15/06/2025") and the channel metadata title ("15/06/2025 08:00")
    private static final String[] FORMATS = {"HH:mm dd/MM/yyyy", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};

    public static Date parseDate(String text) {
        return parse(text, FORMATS, Locale.US, TimeZone.getDefault());
    }

    // The first format that reads the whole text, else null
    static Date parse(String text, String[] formats, Locale locale, TimeZone zone) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        for (String format : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            // Strict mode rejects out-of-range values such as "32/13/2025" instead of rolling them
            // into the next month or year.
            sdf.setLenient(false);
            sdf.setTimeZone(zone);
            ParsePosition pos = new ParsePosition(0);
            Date date = sdf.parse(text, pos);
            // The whole text must be consumed. Without this check, "dd/MM/yyyy" would accept
            // "15/06/2025 08:00" and drop the time.
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    // Milliseconds of the text in the given format, 0 when it does not parse
    public static long parseTimestamp(String text, String format, Locale locale) {
        Date date = parse(text, new String[]{format}, locale, TimeZone.getDefault());
        // Text that does not parse gives 0, which callers cannot tell apart from the epoch.
        return date == null ? 0 : date.getTime();
    }
}
