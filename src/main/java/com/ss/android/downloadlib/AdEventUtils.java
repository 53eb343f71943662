/*
 * Writes a download task's id, status and byte counts into an event's JSON, adding package name
 * and MIME type in the detailed form. It also builds the disk_clean event from a cleaning run's
 * space figures. That event goes out only for tasks that DownloadModelCache maps to an ad record,
 * and AdEventSender sends it together with that record.
 */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdDownloadApi;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

/**
 * Adds a task's state to an event, and sends the disk cleaning event of a task.
 */
public class AdEventUtils implements AdDownloadApi {
    private static final AdEventUtils INSTANCE = new AdEventUtils();

    public static AdEventUtils getInstance() {
        return INSTANCE;
    }

    public static void appendBaseInfo(JSONObject json, DownloadInfo info) {
        AdDataUtils.putValue(json, "download_id", info.getId());
        AdDataUtils.putValue(json, "download_status", info.getStatus());
        AdDataUtils.putValue(json, "cur_bytes", info.getCurBytes());
        AdDataUtils.putValue(json, "total_bytes", info.getTotalBytes());
    }

    public static void appendDetailInfo(JSONObject json, DownloadInfo info) {
        // Calls the base form first, so detailed events carry the same four keys plus two more.
        appendBaseInfo(json, info);
        AdDataUtils.putValue(json, "package_name", info.getPackageName());
        AdDataUtils.putValue(json, "mime_type", info.getMimeType());
    }

    @Override
    public void sendDiskCleanEvent(DownloadInfo info, long before, long after, long expect, long duration, long delay, boolean isEnough) {
        DownloadAdRecord record = DownloadModelCache.getInstance().findAdModel(info);
        if (record == null) {
            // A task with no ad record sends nothing, since the event is sent with the record.
            return;
        }
        JSONObject json = new JSONObject();
        appendBaseInfo(json, info);
        // The space and timing figures go out unchanged, in whatever units the caller used.
        AdDataUtils.putValue(json, "space_before", before);
        AdDataUtils.putValue(json, "space_after", after);
        AdDataUtils.putValue(json, "space_need", expect);
        AdDataUtils.putValue(json, "clean_duration", duration);
        AdDataUtils.putValue(json, "clean_delay", delay);
        // Sent as 1 when there is enough space and 2 when there is not, not as a JSON boolean.
        AdDataUtils.putValue(json, "space_enough", isEnough ? 1 : 2);
        AdEventSender.getInstance().sendEventWithParams("disk_clean", json, record);
    }
}
