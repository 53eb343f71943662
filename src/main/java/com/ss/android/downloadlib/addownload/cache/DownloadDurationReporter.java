/*
 * Sends an analytics event when a download spent noticeably more time waiting than downloading.
 * The event is gated by the download settings chosen from the record's trigger type, which supply
 * both an on/off switch and the waiting-time threshold.
 */
package com.ss.android.downloadlib.addownload.cache;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDurationReporter {

    private static volatile DownloadDurationReporter instance;

    private DownloadDurationReporter() {

    }

    public static DownloadDurationReporter getInstance() {
        if (instance == null) {
            synchronized (InstalledAppTracker.class) {
                if (instance == null) {
                    instance = new DownloadDurationReporter();
                }
            }
        }
        return instance;
    }


    /**
     * Both durations must share one unit. The event is sent only when the switch is non-zero, the
     * downloading time is positive, and total minus downloading exceeds the threshold (500 by
     * default). With downloading 1000 and total 1800, pending is 800 and the event is sent; with
     * total 1400, pending is 400 and nothing is sent.
     */
    public void reportDownloadDuration(int downloadingDuration, int totalDuration, DownloadAdRecord adRecord) {
        if (adRecord == null) {
            return;
        }
        DownloadSetting setting = DownloadSetting.obtain(adRecord.getTriggerType());
        if (setting.optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 0) {
            return;
        }
        int pendingDuration = totalDuration - downloadingDuration;
        if (downloadingDuration <= 0 || pendingDuration <= setting.optInt(XorStringDecoder.xorDecrypt("", ""), 500)) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put(XorStringDecoder.xorDecrypt("", ""), pendingDuration);
            extra.put(XorStringDecoder.xorDecrypt("", ""), totalDuration);
            // The event carries the pending and total durations plus a constant flag of 1. A
            // JSONException only leaves extra partly filled, and the event is still sent.
            extra.put(XorStringDecoder.xorDecrypt("", ""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.xorDecrypt("", ""), extra, adRecord);
    }

}
