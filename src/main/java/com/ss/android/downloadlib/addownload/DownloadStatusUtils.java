package com.ss.android.downloadlib.addownload;

/**
 * Download status groups.
 */
public final class DownloadStatusUtils {
    private DownloadStatusUtils() {
    }

    // Pending, preparing, started, connected or downloading, and waiting to retry (11).
    public static boolean isActive(int status) {
        return (status >= 1 && status <= 5) || status == 11;
    }
}
