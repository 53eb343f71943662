// Stand-in for the download engine's logger (ad SDK download engine, not rebuilt): writes to android.util.Log.
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public final class Logger {
    public static boolean debug() {
        return Log.isLoggable("Downloader", Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }
}
