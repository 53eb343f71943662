/*
 * Writes debug lines through android.util.Log under one fixed tag, with the caller's tag placed
 * before the message.
 */
package com.ss.android.downloadlib.helper;

import android.util.Log;

/**
 * The download library's debug log.
 */
public final class DownloadLogger {
    private static final String TAG = "TTDownloader";

    private DownloadLogger() {
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.d(TAG, tag + " " + message, throwable);
    }

    public static void log(String message) {
        // An empty tag still leaves a leading space, so the line reads " message".
        log("", message, null);
    }
}
