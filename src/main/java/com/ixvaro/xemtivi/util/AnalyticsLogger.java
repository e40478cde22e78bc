package com.ixvaro.xemtivi.util;

import android.content.Context;

import com.ixvaro.xemtivi.common.AppLogger;

public class AnalyticsLogger {

    // select_content event: the screen or item the user opened
    public static void logSelectContent(Context context, String id, String name) {
        // The event is only written to the log here.
        AppLogger.info("Analytics", "select_content, package=" + context.getPackageName() + ", id=" + id + ", name=" + name);
    }
}
