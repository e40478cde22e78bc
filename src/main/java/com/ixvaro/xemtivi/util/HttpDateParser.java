package com.ixvaro.xemtivi.util;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// Dates of HTTP headers (RFC 1123, RFC 1036, asctime), null when none fits
public class HttpDateParser {

    private static final String[] FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy"};

    public static Date parse(String text) {
        return DateUtils.parse(text, FORMATS, Locale.US, TimeZone.getTimeZone("GMT"));
    }
}
