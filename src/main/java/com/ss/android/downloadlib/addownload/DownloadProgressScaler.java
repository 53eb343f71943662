/*
 * Reshapes displayed download progress with a square-root curve when two per-download settings are
 * both 1. Byte counts are converted to a percent, reshaped, and converted back to bytes.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

public class DownloadProgressScaler {

    /**
     * Only values from 1 to 99 are reshaped: 25 becomes 50, 1 becomes 10 and 99 stays 99, so early
     * progress rises faster and results stay within 0 to 100.
     */
    public static int adjustPercent(int downloadId, int originalPercent) {
        if (originalPercent > 0 && originalPercent < 100 && isScalingEnabled(downloadId)) {
            return (int) (Math.sqrt((double) originalPercent) * 10d);
        } else {
            return originalPercent;
        }
    }

    public static long adjustBytes(int downloadId, long currentBytes, long totalBytes) {
        if (!isScalingEnabled(downloadId)) {
            return currentBytes;
        }
        if (currentBytes <= 0) {
            return 0L;
        }
        if (totalBytes <= 0) {
            return currentBytes;
        }
        // Example: 250 of 1000 bytes is 25 percent, which is reshaped to 50 and gives 500 bytes.
        return adjustPercent(downloadId, (int) (currentBytes * 100L / totalBytes)) * totalBytes / 100L;
    }

    public static DownloadShortInfo adjustShortInfo(DownloadShortInfo shortInfo) {
        if (shortInfo != null && isScalingEnabled((int) shortInfo.id)) {
            shortInfo.currentBytes = adjustBytes((int) shortInfo.id,
                    shortInfo.currentBytes, shortInfo.totalBytes);
        }
        return shortInfo;
    }

    private static boolean isScalingEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt(xorDecrypt("", ""), 0) == 1
                && DownloadSetting.obtain(downloadId).optInt(xorDecrypt("", ""), 0) == 1;
    }
}
