/*
 * Resolves the engine's task id to its DownloadInfo, maps that to an ad record through
 * DownloadModelCache, and forwards the event name and params under that record.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.downloader.depend.IDownloadEventListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import org.json.JSONObject;

/**
 * Passes the download engine's events on as the ad's events.
 */
public class DownloadEventRelay implements IDownloadEventListener {
    @Override
    public void onEvent(int id, String event, JSONObject params) {
        DownloadAdRecord record = DownloadModelCache.getInstance().findAdModel(Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(id));
        // Events for tasks that map to no cached ad record are dropped.
        if (record != null) {
            AdEventSender.getInstance().sendEventWithParams(event, params, record);
        }
    }
}
