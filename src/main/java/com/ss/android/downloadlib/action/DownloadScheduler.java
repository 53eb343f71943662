/*
 * Schedules delayed follow-up checks for an ad download, rebuilds its progress notification when
 * the download still needs one, and reports each check as an analytics event. The public entry
 * points pick a delay, either a fixed 5 or a per-download setting that defaults to 5, and pass it
 * to one of three scheduling methods. Each of those methods returns early unless a settings flag
 * equals 1, caches the icon URL, and then queues a task. That task re-reads the DownloadInfo,
 * fills an extras JSON object and may call showNotification. showNotification writes its own codes
 * into the same extras object before the caller sends the event.
 */
package com.ss.android.downloadlib.action;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.EventJsonHelper;
import com.ss.android.socialbase.appdownloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.appdownloader.notification.IconCache;
import com.ss.android.socialbase.appdownloader.notification.NotificationDialogManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

/**
 * 下载调度器
 * 负责延迟检查下载状态并重新展示下载通知
 */
public class DownloadScheduler {
    /**
     * The constructor is private, so the only instance is the one created inside
     * DownloadSchedulerHolder.
     */
    private DownloadScheduler(){}

    /**
     * The holder's static field is set during class initialization, which the JVM runs once, on
     * first access to the holder.
     */
    public static class DownloadSchedulerHolder {
        private static DownloadScheduler INSTANCE = new DownloadScheduler();

        public static DownloadScheduler getInstance() {
            return DownloadSchedulerHolder.INSTANCE;
        }
    }

    public static DownloadScheduler getInstance() {
        return DownloadSchedulerHolder.getInstance();
    }

    /**
     * Uses a fixed delay of 5, which scheduleResume multiplies by 1000 when it queues the task.
     */
    public void resumeSoon(DownloadAdRecord adRecord) {
        scheduleResume(adRecord, 5L);
    }

    public void resumeDelayedDefault(DownloadAdRecord adRecord) {
        if (adRecord == null) {
            return;
        }
        int delay = DownloadSetting.obtain(adRecord.getTriggerType()).optInt(XorStringDecoder.decode("", ""), 5);
        scheduleResume(adRecord, delay);
    }

    /**
     * Runs scheduleInstallCheck with a fixed delay of 5.
     */
    public void scheduleOpen(@NonNull DownloadAdRecord adRecord) {
        scheduleInstallCheck(adRecord, 5L);
    }

    public void retrySoon(@NonNull DownloadAdRecord adRecord) {
        scheduleRetry(adRecord, 5L);
    }

    /**
     * Reads the configured delay (default 5) and passes it to scheduleRetry, not to
     * scheduleResume.
     */
    public void resumeDefault(@NonNull DownloadAdRecord adRecord) {
        int delay = DownloadSetting.obtain(adRecord.getTriggerType()).optInt(XorStringDecoder.decode("", ""), 5);
        scheduleRetry(adRecord, delay);
    }

    public void scheduleOpenDefault(@NonNull DownloadAdRecord adRecord) {
        int delay = DownloadSetting.obtain(adRecord.getTriggerType()).optInt(XorStringDecoder.decode("", ""), 5);
        scheduleInstallCheck(adRecord, delay);
    }

    /**
     * The record's trigger type serves as the download id for every lookup in this method and in
     * its task.
     */
    public void scheduleRetry(@NonNull DownloadAdRecord adRecord, long delay) {
        final int downloadId = adRecord.getTriggerType();
        // optInt has no default here, so a missing or non-1 flag skips the work entirely and no
        // event is sent.
        if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", "")) != 1) {
            return;
        }
        // The icon URL is cached right away, before the delay, not inside the delayed task.
        cacheIconUrl(downloadId);
        // The delay is multiplied by 1000 before scheduling, so the default 5 is passed as 5000.
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // The download is looked up again when the task runs, so the data reflects its
                // state after the delay. The result may be null, which putBasicDownloadInfo
                // tolerates.
                DownloadInfo downInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
                JSONObject extras = new JSONObject();
                // The value 3 marks this path; scheduleInstallCheck writes 2 and scheduleResume
                // writes 1.
                AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 3);
                EventJsonHelper.putBasicDownloadInfo(downInfo, extras);
                // If the package is already installed, 1003 is recorded and no notification is
                // shown. Otherwise showNotification may add 1004 or 1005. The event below is sent
                // in every case.
                if (AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), adRecord.getPackageName())) {
                    AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1003);
                } else {
                    showNotification(downloadId, adRecord, extras);
                }
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), extras, adRecord);
            }
        }, 1000 * delay);
    }

    /**
     * Follows the same flow as scheduleRetry, but writes 2 and tests the whole record with
     * isAdInstalled, recording 1002 when it passes.
     */
    private void scheduleInstallCheck(@NonNull DownloadAdRecord adRecord, long delay) {
        final int downloadId = adRecord.getTriggerType();
        if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", "")) != 1) {
            return;
        }
        cacheIconUrl(downloadId);

        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                DownloadInfo downInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
                JSONObject extras = new JSONObject();
                AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 2);
                EventJsonHelper.putBasicDownloadInfo(downInfo, extras);
                if (AdDataUtils.isAdInstalled(adRecord)) {
                    AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1002);
                } else {
                    showNotification(downloadId, adRecord, extras);
                }
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), extras, adRecord);
            }
        }, 1000 * delay);
    }

    /**
     * Follows the same flow as scheduleRetry but writes 1. It differs in what it checks before
     * showing the notification.
     */
    private void scheduleResume(@NonNull DownloadAdRecord adRecord, long delay) {
        final int downloadId = adRecord.getTriggerType();
        if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", "")) != 1) {
            return;
        }
        cacheIconUrl(downloadId);
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                DownloadInfo downInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
                JSONObject extras = new JSONObject();
                AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1);
                EventJsonHelper.putBasicDownloadInfo(downInfo, extras);
                // The notification is shown only when the download exists, its real status equals
                // -2 and it is not pause-reserved on Wi-Fi. Every other case, including a null
                // DownloadInfo, records 1001.
                if (downInfo != null && -2 == downInfo.getRealStatus()
                        && !downInfo.isPauseReserveOnWifi()) {
                    showNotification(downloadId, adRecord, extras);
                } else {
                    AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1001);
                }
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), extras, adRecord);
            }
        }, 1000 * delay);
    }

    /**
     * Fills IconCache for an id only when no entry exists, and stores nothing when the downloader
     * does not know the id.
     */
    public void cacheIconUrl(int downloadId) {
        if (IconCache.getInstance().getIconUrl(downloadId) == null) {
            DownloadInfo downInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
            if (downInfo != null) {
                IconCache.getInstance().putIconUrl(downloadId, downInfo.getIconUrl());
            }
        }
    }

    /**
     * Both failure checks write a code into extras and return without sending an event here. The
     * caller's event then carries that code.
     */
    private void showNotification(int downloadId, DownloadAdRecord adRecord, JSONObject extras) {
        if (!NotificationDialogManager.areNotificationsEnabled()) {
            AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1004);
            return;
        }
        DownloadInfo downInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadId);
        if (downInfo == null) {
            AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), 1005);
            return;
        }
        // Any existing item for this id is cancelled before a fresh item is built from the current
        // DownloadInfo.
        if (DownloadNotificationManager.getInstance().getNotificationItem(downloadId) != null) {
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }

        DownloadNotificationItem item = new DownloadNotificationItem(
                AdSdkContext.getContext(),
                downloadId,
                downInfo.getTitle(),
                downInfo.getSavePath(),
                downInfo.getName(),
                downInfo.getExtra());

        // Byte counts and status are set before addNotification and updateNotification, so the
        // item is registered and rendered with current progress.
        item.setCurBytes(downInfo.getCurBytes());
        item.setTotalBytes(downInfo.getTotalBytes());
        item.refreshStatus(downInfo.getStatus(), null,
                false, false);
        DownloadNotificationManager.getInstance().addNotification(item);
        item.updateNotification(null, false);
        // On success a second event is sent here with the same extras, in addition to the one the
        // caller sends afterwards.
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), extras, adRecord);
    }
}
