// Stand-in for the plugin host's logger (not rebuilt): writes to Logcat.
package com.bytedance.pangle.log;

import android.util.Log;

public final class ZeusLogger {
    public static boolean isDebug() {
        return false;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void errReport(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errReport(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
