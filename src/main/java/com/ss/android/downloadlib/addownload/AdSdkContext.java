package com.ss.android.downloadlib.addownload;

import android.util.Log;

import com.ss.android.download.api.monitor.ThrowableReporter;

/**
 * The ad download context; here only the error report sink that the download models use.
 */
public final class AdSdkContext {
    private static ThrowableReporter monitor = new ThrowableReporter() {
        @Override
        public void reportThrowable(Throwable throwable, String message) {
            Log.w("AdSdkContext", message, throwable);
        }
    };

    public static ThrowableReporter getMonitor() {
        return monitor;
    }
}
