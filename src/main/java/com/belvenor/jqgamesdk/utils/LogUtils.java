/*
 * Emits info logs only when the log_level integer resource, read once at class load, is Log.DEBUG
 * (3) or lower.
 */
package com.belvenor.jqgamesdk.utils;

import android.util.Log;

public class LogUtils {

    private static final int logLevel = ResourceUtils.getInteger(ResourceUtils.getResourceId("log_level", "integer"));

    public static void logInfo(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
