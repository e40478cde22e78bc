/*
 * Keeps a process-wide record of the server's clock, read from an HTTP date string, and of its
 * difference from the device clock.
 */
package com.ixvaro.xemtivi.util;

import android.text.TextUtils;

import com.ixvaro.xemtivi.common.AppLogger;

import java.util.Date;
import java.util.Locale;

public class TimeManager {

    private final String asctimeFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
    private final String rfc1123Format = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static TimeManager instance;
    private long serverTime = 0;
    private long timeOffset = 0;

    static {
        // Created eagerly in the static initializer, so getInstance never returns null.
        instance = new TimeManager();
    }

    public static TimeManager getInstance() {
        return instance;
    }

    public void syncServerTime(String timeString) {
        if (!TextUtils.isEmpty(timeString)) {
            Date date = null;
            try {
                date = HttpDateParser.parse(timeString);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (date != null) {
                // The Date is printed with Date.toString() and parsed back with the matching
                // asctime pattern. A result of 0 counts as failure and leaves the earlier values
                // in place.
                long timeFromServer = DateUtils.parseTimestamp(date.toString(), asctimeFormat, Locale.US);
                if (timeFromServer != 0) {
                    long currentTime = System.currentTimeMillis();
                    serverTime = timeFromServer;
                    // Positive when the device clock runs ahead: a device time of 1,000,500 ms
                    // against a server time of 1,000,000 ms gives 500.
                    timeOffset = currentTime - serverTime;
                    AppLogger.info("TimeManager", "timeOffset=" + timeOffset + ", serverTime=" + timeString);
                }
            }
        }
    }
}
