// Stand-in for the download engine's status codes (ad SDK download engine, not rebuilt):
// 0 invalid, 1..5 running, 11 waiting for Wi-Fi, -1 failed, -2 paused, -3 success, -4 cancelled.
package com.ss.android.socialbase.downloader.constants;

public final class DownloadStatus {
    public static boolean isDownloading(int status) {
        return status > 0 && status < 6 || status == 11;
    }

    public static boolean isDownloadOver(int status) {
        return status == -1 || status == -3 || status == -4;
    }
}
