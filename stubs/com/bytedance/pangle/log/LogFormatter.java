// Stand-in for the plugin host's report formatter (not rebuilt): plain text of each value.
package com.bytedance.pangle.log;

import android.util.Log;

public final class LogFormatter {
    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String format(String value) {
        return String.valueOf(value);
    }

    public static String formatNumber(long value) {
        return String.valueOf(value);
    }

    public static String formatThrowable(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }
}
