/*
 * Reads download switches and limits from DownloadSetting, with a default for each key that is
 * missing. Ad-level settings come from the ad record cached for a model's id. Per-download
 * settings come straight from DownloadSetting.obtain(id), and the install check uses the global
 * settings.
 */
package com.ss.android.downloadlib.helper;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

/**
 * The download settings that the host sends with an ad or a task, read with their defaults (all off but the install check).
 */
public final class DownloadSettingHelper {
    private DownloadSettingHelper() {
    }

    /**
     * A null record gets the global settings, not an empty set.
     */
    public static DownloadSetting getSettingsForAd(AdRecordInfo info) {
        return info == null ? DownloadSetting.obtainGlobal() : DownloadSetting.obtain(info.getDownloadSettings());
    }

    /**
     * A null model, or a model whose id has no cached ad record, ends up with the global settings.
     */
    public static DownloadSetting getSettingsForModel(DownloadModel model) {
        DownloadAdRecord record = model == null ? null : DownloadModelCache.getInstance().getAdModel(model.getId());
        return getSettingsForAd(record);
    }

    // 0: the download first goes through the storage permission gate.
    public static int getModelSettingInt(DownloadModel model) {
        return getSettingsForModel(model).optInt("skip_permission_check", 0);
    }

    // The free-space check before a download.
    public static boolean isSwitchEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("space_check", 0) == 1;
    }

    /**
     * Each of these switches is on only for the exact value 1: a stored 2 or -1 reads as off, and
     * a missing key reads as 0.
     */
    public static boolean isTimingEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("space_check_wait", 0) == 1;
    }

    public static boolean isLongFlagEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("space_check_head", 0) == 1;
    }

    public static boolean isOptionEnabled(int downloadId) {
        return DownloadSetting.obtain(downloadId).optInt("clean_external_cache", 0) == 1;
    }

    /**
     * Waits 1000 ms when the download's settings lack space_check_wait_ms.
     */
    public static long getDelayMillis(int downloadId) {
        return DownloadSetting.obtain(downloadId).optLong("space_check_wait_ms", 1000L);
    }

    // The share of the file size kept free beside it.
    public static double getSettingDouble(int downloadId) {
        return DownloadSetting.obtain(downloadId).optDouble("space_reserve_ratio", 0d);
    }

    /**
     * A fixed number of reserved bytes, 0 when unset.
     */
    public static long getSettingLong(int downloadId) {
        return DownloadSetting.obtain(downloadId).optLong("space_reserve_bytes", 0L);
    }

    // The delayed install check of a finished APK.
    public static boolean isGlobalEnabled() {
        return DownloadSetting.obtainGlobal().optInt("install_check", 1) == 1;
    }

    /**
     * Reads install_check_delay_ms, 1000 ms by default.
     */
    public static long getIntervalMillis() {
        return DownloadSetting.obtainGlobal().optLong("install_check_delay_ms", 1000L);
    }

    /**
     * Reads install_check_interval_ms, 3000 ms by default.
     */
    public static long getTimeoutMillis() {
        return DownloadSetting.obtainGlobal().optLong("install_check_interval_ms", 3000L);
    }
}
