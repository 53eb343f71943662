/*
 * Frees disk space on the downloader's request for one download, whose id must be set through
 * setDownloadId before cleanUpDisk runs. cleanUpDisk checks a per-download switch and a minimum
 * gap since the last clean recorded in CleanupState. It then measures free space, runs the host
 * cleaner and the FileCleaner passes, and measures again. If space is still short it may wait up
 * to 5 seconds and re-measure, then logs, reports an event with the figures, and calls the
 * callback only when enough space is free.
 */
package com.ss.android.downloadlib.addownload.cleanup;

import com.ss.android.download.api.config.DiskCleanHandler;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.AdEventUtils;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadLogger;
import com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadDiskSpaceHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import text.codec.util.StringDecoder;

public class DiskSpaceCleaner implements IDownloadDiskSpaceHandler {

    /**
     * This stays 0 until setDownloadId is called; both the settings and the reported DownloadInfo
     * are looked up by it.
     */
    private int downloadId;

    /**
     * The host-supplied cleaner runs first if one is set, then expired unfinished temp files and
     * stale completed downloads are wiped.
     */
    private void clearCaches() {
        final DiskCleanHandler handler = AdSdkContext.getSpaceCleaner();
        if (handler != null) {
            handler.clean();
        }
        FileCleaner.clearExpiredTempFiles();
        FileCleaner.clearStaleDownloads();
    }

    private void reportCleanup(long before, long after, long expect, long duration, long delay) {
        final DownloadInfo info = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
        if (info == null) {
            return;
        }
        // The event marks space as enough only when free space after cleaning is strictly above
        // the required size; exceptions from sending are printed and swallowed.
        final boolean isEnough = after > expect;
        try {
            AdEventUtils.getInstance().sendDiskCleanEvent(info, before, after, expect, duration, delay, isEnough);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isCleanAllowed(DownloadSetting downloadSetting) {
        // Only a value of exactly 1 enables cleaning; the default 0 disables it.
        int funcOpen = downloadSetting.optInt(StringDecoder.decode("", ""), 0);
        if (funcOpen != 1) {
            return false;
        }
        // The minimum gap defaults to 10 minutes (600000 ms), so with the default a clean that ran
        // 4 minutes ago makes this return false.
        long interval = downloadSetting.optLong(StringDecoder.decode("", ""), 10 * 60 * 1000);
        long intervalNow = System.currentTimeMillis() - CleanupState.getInstance().getLastCleanTime();
        if (intervalNow < interval) {
            return false;
        }
        return true;
    }

    private long delayCleanup(DownloadSetting downloadSetting) {
        // The delay is clamped to 0..5000 ms: a setting of 8000 sleeps 5000 and returns 5000,
        // while 0 or a negative value returns 0 at once without sleeping.
        long delay = downloadSetting.optLong(StringDecoder.decode("", ""), 0);
        if (delay <= 0) {
            return 0; // no delay
        }
        if (delay > 5000) { // delay max 5s
            delay = 5000;
        }
        DownloadLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + delay, null);
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so callers can still see the interruption; the returned
            // delay is the planned value even if the sleep was cut short.
            Thread.currentThread().interrupt();
        }
        DownloadLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""), null);
        return delay;
    }

    @Override
    public boolean cleanUpDisk(long contentLength, long needCleanSize, IDownloadDiskSpaceCallback iDownloadDiskSpaceCallback) {
        final DownloadSetting downloadSetting = DownloadSetting.obtain(downloadId);

        if (!isCleanAllowed(downloadSetting)) {
            return false;
        }

        long start = System.currentTimeMillis();

        // The timestamp is set before cleaning, so even an attempt that fails to free enough space
        // starts a new throttle window.
        CleanupState.getInstance().updateLastCleanTime();

        long before = AdDataUtils.getAvailableSpace(0);
        clearCaches();
        long after = AdDataUtils.getAvailableSpace(0);
        long duration = System.currentTimeMillis() - start;
        long delay = 0;

        // It waits only when space is still short, and free space is re-read only if a wait
        // actually happened.
        if (after < needCleanSize) {
            delay = delayCleanup(downloadSetting);
            if (delay > 0) {
                after = AdDataUtils.getAvailableSpace(0);
            }
        }

        DownloadLogger.log(StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + needCleanSize
                        + StringDecoder.decode("", "") + after
                        + StringDecoder.decode("", "") + (after - before), null);

        reportCleanup(before, after, needCleanSize, duration, delay);

        // When still short it returns false without calling the callback; free space exactly equal
        // to needCleanSize counts as success.
        if (after < needCleanSize) {
            return false;
        }

        // The callback may be null, and true is returned either way.
        if (iDownloadDiskSpaceCallback != null) {
            iDownloadDiskSpaceCallback.onDiskCleaned();
        }
        return true;
    }

    public void setDownloadId(int i) {
        downloadId = i;
    }
}
