/*
 * Static helpers that send label-only events through AdEventSender for the compliance flow. Both
 * sendStatus overloads wrap an integer status code in a one-field JSON extra and send it under a
 * fixed label. One overload rebuilds the params from DownloadModelCache by id, and the other uses
 * params the caller already has. The remaining helpers send a label chosen by the caller, with or
 * without an extra.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

public class ComplianceReporter {

    public static void sendStatus(int type, long adId) {
        JSONObject extra = new JSONObject();
        try {
            // putOpt sits in a try because JSONObject declares a checked exception. If it fails,
            // the event is still sent with an empty extra.
            extra.putOpt(XorStringDecoder.decode("", ""), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(
                XorStringDecoder.decode("", ""),
                extra, DownloadModelCache.getInstance().buildDownloadParams(adId));
    }

    public static void sendStatus(int type, DownloadClickParams clickParams) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(XorStringDecoder.decode("", ""), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(
                XorStringDecoder.decode("", ""),
                extra, clickParams);
    }

    /**
     * Sends only when the cached params for the id are valid, and sets the refer on their event
     * config first.
     */
    public static void setReferAndSend(String refer, long adId) {
        DownloadClickParams clickParams = DownloadModelCache.getInstance().buildDownloadParams(adId);
        if (!clickParams.isInvalid()) {
            clickParams.eventConfig.setRefer(refer);
            AdEventSender.getInstance().sendLabelOnlyEvent(
                    XorStringDecoder.decode("", ""), clickParams);
        }

    }

    public static void sendEvent(String key, DownloadClickParams clickParams) {
        AdEventSender.getInstance().sendLabelOnlyEvent(key, clickParams);
    }

    public static void sendEventWithJson(String key, JSONObject extra, long adId) {
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(key,
                extra, DownloadModelCache.getInstance().buildDownloadParams(adId));
    }

    public static void sendEventWithoutExtra(String key, long adId) {
        sendEventWithJson(key, null, adId);
    }
}
