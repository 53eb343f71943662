/*
 * Maps engine task ids to ad records through DownloadModelCache and forwards action reports to
 * AdEventSender, while cancels go out as status events without that lookup. The notification and
 * interception hooks answer false or do nothing, so the engine keeps its default handling.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.depend.IDownloadCacheSyncStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * The app downloader's report hooks: a task's actions and a cancel go out as the ad's events; once the engine's
 * cache is ready, the stored ad records are read back.
 */
public class DownloadReportListener implements DownloadEventReporter, IDownloadCacheSyncStatusListener {
    @Override
    public void reportEvent(int id, int type, String packageName, int status, long time) {
        DownloadAdRecord record = DownloadModelCache.getInstance().findAdModel(Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(id));
        if (record != null) {
            // Only the ad id, the action type and the task info go out; the package name, status
            // and time the engine passed are not used.
            AdEventSender.getInstance().sendActionEvent(record.getAdId(), type, Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(id));
        }
    }

    @Override
    public void reportCancel(DownloadInfo info) {
        // Sent even for tasks with no ad record, since no lookup is done here.
        AdEventSender.getInstance().sendStatusEvent(info, null);
    }

    @Override
    public boolean interceptAfterNotificationSuccess(int id, boolean clickNetworkPermit) {
        // Answering false leaves notification handling to the engine.
        return false;
    }

    @Override
    public void onNotificationEvent(int id, int type, String expected, String actual, String extra) {
    }

    @Override
    public boolean isEventIntercepted() {
        return false;
    }

    @Override
    public void onSuccess() {
        DownloadModelCache.getInstance().restoreFromStorage();
    }
}
