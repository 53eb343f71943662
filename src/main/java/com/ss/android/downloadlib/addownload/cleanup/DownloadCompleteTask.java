/*
 * For a download with a matching ad record, works out how much free space the download still
 * needs. It then runs the same cleaning passes as DiskSpaceCleaner, plus optional external cache
 * removal, and compares free space afterwards. If enough is free it clears the record's save path,
 * saves the record, reports the freed bytes and restarts the download. Otherwise it hands the
 * required size to the host cleaner, or sends an event carrying the fixed value 3 when no host
 * cleaner is set.
 */
package com.ss.android.downloadlib.addownload.cleanup;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadSettingHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import text.codec.util.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCompleteTask implements Runnable {
    private DownloadInfo downloadInfo;

    public DownloadCompleteTask(DownloadInfo info) {
        this.downloadInfo = info;
    }

    @Override
    public void run() {
        // A null info or a missing ad record ends the task with no events sent.
        if (downloadInfo == null) {
            return;
        }

        DownloadAdRecord downloadAdRecord = DownloadModelCache.getInstance().findAdModel(downloadInfo);
        if (downloadAdRecord == null) {
            return;
        }

        AdEventSender.getInstance().sendSimpleEvent(StringDecoder.decode("", ""), downloadAdRecord);

        // 需要释放的空间 = 预留空间 + 文件总大小 - 已下载大小
        double settingDouble = DownloadSettingHelper.getSettingDouble(downloadInfo.getId());
        // The setting works as a reserve ratio of the total size: with 0.5 and a 100 MB file, size
        // is 150 MB, and with 40 MB already downloaded, dif is 110 MB. longValue drops any
        // fraction.
        long size = Double.valueOf((settingDouble + 1) * downloadInfo.getTotalBytes()).longValue();
        long dif = size - downloadInfo.getCurBytes();

        // start is used only to report the bytes freed; the success test compares end alone with
        // dif.
        long start = AdDataUtils.getAvailableSpace(0);

        if (AdSdkContext.getSpaceCleaner() != null) {
            AdSdkContext.getSpaceCleaner().clean();
        }
        FileCleaner.clearExpiredTempFiles();
        FileCleaner.clearStaleDownloads();
        boolean enable = DownloadSettingHelper.isOptionEnabled(downloadAdRecord.getTriggerType());
        if (enable) {
            FileCleaner.clearExternalCache(AdSdkContext.getContext());
        }

        long end = AdDataUtils.getAvailableSpace(0);
        // Success means free space is at least dif, so exactly 110 MB free meets a 110 MB need.
        boolean cleaned = end >= dif;
        if (cleaned) {
            downloadAdRecord.setSavePath(StringDecoder.decode("", ""));
            AdModelStore.getInstance().saveAdModel(downloadAdRecord);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(StringDecoder.decode("", ""), end - start);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventSender.getInstance().sendEventWithParams(StringDecoder.decode("", ""), jsonObject, downloadAdRecord);

            // The download restarts only after the record has been saved and the event sent.
            Downloader.getInstance(AdSdkContext.getContext()).restart(downloadInfo.getId());
        } else {
            if (AdSdkContext.getSpaceCleaner() != null) {
                // Before asking the host cleaner to free dif bytes, it marks the file as unchecked
                // and registers a callback under the record's download URL, which replaces any
                // earlier one for that URL.
                downloadAdRecord.setCheckedFile(false);
                CleanupState.getInstance().addCallback(downloadAdRecord.getDownloadUrl(), new CleanupCallback() {

                });
                boolean showing = AdSdkContext.getSpaceCleaner().tryClean(downloadInfo.getId(), downloadInfo.getUrl(), true, dif);
                // isShowing is set only when tryClean returns true; a false result leaves the
                // record's flag untouched.
                if (showing) {
                    downloadAdRecord.setIsShowing(true);
                }
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt(StringDecoder.decode("", ""), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventSender.getInstance().sendEventWithParams(StringDecoder.decode("", ""), jsonObject, downloadAdRecord);
            }
        }
    }
}
