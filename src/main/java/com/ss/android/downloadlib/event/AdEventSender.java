/*
 * Builds analytics events for ad-driven app downloads and passes them to the event listener
 * registered in AdSdkContext. Public entry points first find a per-ad record: a DownloadAdRecord
 * from the model cache, or DownloadClickParams built from a model id. They then gather
 * event-specific fields into a JSONObject and most of them route through sendLabelEventWithParams
 * into sendEvent. sendEvent checks the record, merges the common fields from buildEventParams with
 * the caller's extras and builds a DownloadModel2, which dispatchEvent hands to the V3 or the
 * legacy callback. Some paths also update the record (start time, status, click count) and then
 * persist it through AdModelStore.
 */
package com.ss.android.downloadlib.event;

import android.os.Build;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadModel2;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.AdEventUtils;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.EventJsonHelper;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.appdownloader.notification.NotificationDialogManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import app.security.tamper.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with no fields of its own. All per-download state lives in the records and caches it
 * is handed.
 */
public class AdEventSender {

    private AdEventSender() {

    }

    /**
     * Holder idiom: the instance is created when this nested class is first initialised, and the
     * JVM's class-initialisation guarantees make that creation happen once even under concurrent
     * first calls.
     */
    public static class InstanceHolder {
        private static AdEventSender instance = new AdEventSender();

        public static AdEventSender getInstance() {
            return instance;
        }
    }

    public static AdEventSender getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Merges the record's extra JSON and then its event-extra JSON into a fresh object, in that
     * order. It then adds download URL, package name, SDK level, host version name and code, a
     * constant 1 and the funnel type under fixed keys. Funnel type 2 also gets permission status,
     * and device info is added only when enabled. Any exception is reported and the partly filled
     * object is still returned, so callers always get a non-null JSONObject.
     */
    private JSONObject buildEventParams(AdRecordInfo eventInfo) {
        JSONObject params = new JSONObject();
        try {
            AdDataUtils.merge(eventInfo.getExtraJson(), params);
            AdDataUtils.merge(eventInfo.getEventExtraJson(), params);
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), eventInfo.getDownloadUrl());
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), eventInfo.getPackageName());
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), Build.VERSION.SDK_INT);
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), ValueDefaults.getVersionName());
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), ValueDefaults.getVersionCode());
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), 1);
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), eventInfo.getFunnelType());
            if (eventInfo.getFunnelType() == 2) {
                EventJsonHelper.putPermissionStatus(params, eventInfo);
            }
            if (ValueDefaults.isDeviceInfoEnabled()) {
                EventJsonHelper.putDeviceInfo(params);
            }
        } catch (Exception e) {
            AdLogger.getInstance().reportThrowable(e, XorStringDecoder.xorDecrypt("", ""));
        }
        return params;
    }

    /**
     * When no listener is registered the event is dropped without a log. Otherwise the per-event
     * V3 flag picks the callback.
     */
    private void dispatchEvent(DownloadModel2 streamEvent) {
        if (AdSdkContext.getEventListener() == null) {
            return;
        }
        if (streamEvent.isV3Enabled()) {
            AdSdkContext.getEventListener().onEventV3(streamEvent);
        } else {
            AdSdkContext.getEventListener().onEvent(streamEvent);
        }
    }

    /**
     * Central send path. A null record, or DownloadClickParams that report invalid, are logged and
     * dropped. The tag is the first non-empty of the explicit tag, the record's click-button tag
     * and a fixed fallback. Worked case: the wrappers pass eventTime 0, so the record's own event
     * time is used. eventType 0 from sendLabelEventWithParams becomes source type 2, while
     * sendActionEvent's 1 stays 1. Common params are merged before extraParams. Any failure while
     * building or dispatching is reported, never rethrown.
     */
    private void sendEvent(String eventTag, String label, JSONObject extraParams, long eventTime, int eventType, AdRecordInfo eventInfo) {
        if (eventInfo == null) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        if (eventInfo instanceof DownloadClickParams && ((DownloadClickParams) eventInfo).isInvalid()) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        try {
            DownloadModel2 streamEvent = new DownloadModel2.ModelBuilder()
                    .setTag(AdDataUtils.firstNonEmpty(new String[]{eventTag, eventInfo.getClickButtonTag(), XorStringDecoder.xorDecrypt("", "")}))
                    .setLabel(label)
                    .setLogExtra(eventInfo.getLogExtra())
                    .setAdId(eventInfo.getAdId())
                    .setExtraValue(String.valueOf(eventInfo.getExtraValue()))
                    .setTimestamp(eventTime <= 0 ? eventInfo.getEventTime() : eventTime)
                    .setSource(eventInfo.getRefer())
                    .setTrackUrls(eventInfo.getTrackUrls())
                    .setExtras(AdDataUtils.mergeAll(new JSONObject[]{buildEventParams(eventInfo), extraParams}))
                    .setBaseJson(eventInfo.getParamsJson())
                    .setPayload(eventInfo.getExtraObject())
                    .setSourceType(eventType <= 0 ? 2 : eventType)
                    .setUseV3(eventInfo.isEnableV3Event())
                    .build();
            dispatchEvent(streamEvent);
        } catch (Exception e) {
            AdLogger.getInstance().reportThrowable(e, XorStringDecoder.xorDecrypt("", ""));
        }
    }

    /**
     * Click type 1 selects the config's item tag and any other value selects the button tag.
     * Nothing is sent unless the config enables click events. Extras carry the click type plus
     * notification and network state.
     */
    public void sendClickEvent(long modelId, int clickType) {
        DownloadClickParams eventInfo = DownloadModelCache.getInstance().buildDownloadParams(modelId);
        if (eventInfo.isInvalid()) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        if (!eventInfo.eventConfig.isEnableClickEvent()) {
            return;
        }
        DownloadEventConfig eventConfig = eventInfo.eventConfig;
        String eventTag = clickType == 1 ? eventConfig.getClickItemTag() : eventConfig.getClickButtonTag();
        String label = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getClickLabel(), XorStringDecoder.xorDecrypt("", "")});
        JSONObject extraObj = new JSONObject();
        try {
            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), clickType);
            // Booleans are encoded as 1 for true and 2 for false, the same convention used by the
            // other events here.
            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), NotificationDialogManager.areNotificationsEnabled() ? 1 : 2);
            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), DownloadUtils.isNetworkConnected(AdSdkContext.getContext()) ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLabelEventWithParams(eventTag, label, extraObj, eventInfo);
        DownloadModel model = eventInfo.model;
        // Only when the resolved label equals this fixed value and a model exists is the click
        // recorded in ClickRecorder, keyed by model id with the model's log extra.
        if (XorStringDecoder.xorDecrypt("", "").equals(label) && model != null) {
            ClickRecorder.getInstance().recordClick(modelId, model.getLogExtra());
        }
    }

    /**
     * eventType picks both the label and which download fields are attached. 2 uses the start
     * label with full download info, 3 uses pause with timings, 4 uses continue with basic info, 5
     * uses install with settings and detail info, and 1 uses the storage-deny label. The ad id is
     * always added first, and the event goes out with source type 1.
     */
    public void sendActionEvent(long modelId, int eventType, DownloadInfo downloadInfo) {
        DownloadClickParams eventInfo = DownloadModelCache.getInstance().buildDownloadParams(modelId);
        if (eventInfo.isInvalid()) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        // Stays null for any eventType outside 1 to 5, so such events carry only the ad id and no
        // label.
        String eventLabel = null;
        JSONObject params = new JSONObject();
        AdDataUtils.putValue(params, XorStringDecoder.xorDecrypt("", ""), eventInfo.getAdId());
        switch (eventType) {
            case 2:
                eventLabel = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getClickStartLabel(),
                        XorStringDecoder.xorDecrypt("", "")});
                EventJsonHelper.putDownloadInfo(downloadInfo, params);
                break;
            case 3:
                eventLabel = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getClickPauseLabel(),
                        XorStringDecoder.xorDecrypt("", "")});
                EventJsonHelper.putDownloadTimings(downloadInfo, params);
                break;
            case 4:
                eventLabel = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getClickContinueLabel(),
                        XorStringDecoder.xorDecrypt("", "")});
                EventJsonHelper.putBasicDownloadInfo(downloadInfo, params);
                break;
            case 5:
                // Any Throwable from the detail helpers is swallowed so the label is still set and
                // the event still sent. A null downloadInfo skips these fields entirely.
                try {
                    if (downloadInfo != null) {
                        EventJsonHelper.putSettingsInfo(params, downloadInfo.getId());
                        AdEventUtils.appendDetailInfo(params, downloadInfo);
                    }
                } catch (Throwable ignored) {
                }
                eventLabel = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getClickInstallLabel(),
                        XorStringDecoder.xorDecrypt("", "")});
                break;
            case 1:
                eventLabel = AdDataUtils.firstNonEmpty(new String[]{eventInfo.eventConfig.getStorageDenyLabel(),
                        XorStringDecoder.xorDecrypt("", "")});
                break;
        }
        sendEvent(null, eventLabel, params, 0, 1, eventInfo);
    }

    /**
     * No early validity check here; invalid click params are dropped inside sendEvent. The first
     * fixed key is always 0, and error code and message are added only when an exception is
     * supplied.
     */
    public void sendFailEvent(long modelId, BaseException e) {
        DownloadClickParams eventInfo = DownloadModelCache.getInstance().buildDownloadParams(modelId);
        JSONObject params = new JSONObject();
        try {
            params.putOpt(XorStringDecoder.xorDecrypt("", ""), 0);
            if (e != null) {
                params.putOpt(XorStringDecoder.xorDecrypt("", ""), e.getErrorCode());
                params.putOpt(XorStringDecoder.xorDecrypt("", ""), e.getErrorMessage());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        sendLabelOnlyEventWithParams(XorStringDecoder.xorDecrypt("", ""), params, eventInfo);

    }

    /**
     * Only models with a quick-app model produce this event. For AdDownloadModel the funnel type
     * is set to 3 before sending. The status code goes into extras and isInstier chooses between
     * two fixed labels.
     */
    public void sendQuickAppEvent(long modelId, boolean isInstier, int statusCode) {
        DownloadClickParams eventInfo = DownloadModelCache.getInstance().buildDownloadParams(modelId);
        if (eventInfo.isInvalid()) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        if (eventInfo.model.getQuickAppModel() == null) {
            return;
        }
        if (eventInfo.model instanceof AdDownloadModel) {
            ((AdDownloadModel) eventInfo.model).setFunnelType(3);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(XorStringDecoder.xorDecrypt("", ""), statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String eventLabel = isInstier ?
                XorStringDecoder.xorDecrypt("", "") :
                XorStringDecoder.xorDecrypt("", "");
        sendLabelOnlyEventWithParams(eventLabel, jsonObject, eventInfo);
    }

    /**
     * Needs a cached ad record for the download, otherwise it does nothing. The start time is
     * stamped before sending so the record saved afterwards carries it. Any Throwable is printed
     * and not propagated.
     */
    public void sendStartEvent(DownloadInfo downloadInfo) {
        DownloadAdRecord eventInfo = DownloadModelCache.getInstance().findAdModel(downloadInfo);
        if (eventInfo == null) {
            return;
        }
        try {
            JSONObject extraObj = new JSONObject();
            EventJsonHelper.putBasicDownloadInfo(downloadInfo, extraObj);
            eventInfo.setStartTime(System.currentTimeMillis());
            sendLabelEventWithParams(eventInfo.getClickButtonTag(), XorStringDecoder.xorDecrypt("", ""), extraObj, eventInfo);
            AdModelStore.getInstance().saveAdModel(eventInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped once deepLinkShown is set on the record. Reports the stored status, file name, click
     * count and live download state.
     */
    public void sendStatusEvent(DownloadInfo downloadInfo, BaseException e) {
        if (downloadInfo == null) {
            return;
        }
        DownloadAdRecord eventInfo = DownloadModelCache.getInstance().findAdModel(downloadInfo);
        if (eventInfo == null) {
            return;
        }
        if (eventInfo.deepLinkShown.get()) {
            return;
        }
        JSONObject extraObj = new JSONObject();
        try {
            AdEventUtils.appendBaseInfo(extraObj, downloadInfo);
            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), eventInfo.getDownloadStatus());
            extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), eventInfo.getFileName());
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.getClickCount());
            // The progress ratio is added only for a positive total, which avoids division by
            // zero. For example 250 of 1000 bytes gives 0.25.
            if (downloadInfo.getTotalBytes() > 0) {
                extraObj.put(XorStringDecoder.xorDecrypt("", ""), 1.0d * downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
            }
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), downloadInfo.getRealStatus());
            long currentTime = System.currentTimeMillis();
            // Elapsed times are measured from one shared currentTime. Each is added only when its
            // start value is positive, so unset (zero) times are left out.
            if (eventInfo.getCreateTime() > 0) {
                extraObj.put(XorStringDecoder.xorDecrypt("", ""), currentTime - eventInfo.getCreateTime());

            }
            if (eventInfo.getEffectiveStartTime() > 0) {
                extraObj.put(XorStringDecoder.xorDecrypt("", ""), currentTime - eventInfo.getEffectiveStartTime());
            }
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.isFirstOpen() ? 1 : 2);
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), NotificationDialogManager.areNotificationsEnabled() ? 1 : 2);
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.webShown.get() ? 1 : 2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        sendLabelEventWithParams(eventInfo.getClickButtonTag(), XorStringDecoder.xorDecrypt("", ""), extraObj, eventInfo);
    }


    /**
     * eventTag is passed as the label with a null tag, so sendEvent falls back to the record's
     * click-button tag. The caller-supplied eventType becomes the source type.
     */
    public void sendEventWithType(String eventTag, int eventType, DownloadClickParams eventInfo) {
        sendEvent(null, eventTag, null, 0, eventType, eventInfo);
    }

    /**
     * Prefers the cached ad record. Otherwise it builds click params from the id, and sendEvent
     * rejects them if they are invalid.
     */
    public void sendEventById(String eventTag, long downloadId) {
        DownloadAdRecord eventInfo = DownloadModelCache.getInstance().getAdModel(downloadId);
        if (eventInfo != null) {
            sendLabelOnlyEvent(eventTag, eventInfo);
        } else {
            sendLabelOnlyEvent(eventTag, DownloadModelCache.getInstance().buildDownloadParams(downloadId));
        }
    }

    /**
     * Builds transient click params straight from the caller's objects instead of reading the
     * cache.
     */
    public void sendModelEvent(String eventTag, @NonNull DownloadModel downloadModel, @NonNull DownloadEventConfig eventConfig, @NonNull DownloadController downloadController) {
        DownloadClickParams clickParams = new DownloadClickParams(downloadModel.getId(), downloadModel, eventConfig, downloadController);
        sendLabelOnlyEvent(eventTag, clickParams);
    }

    public void sendSimpleEvent(String eventTag, AdRecordInfo eventInfo) {
        sendEventWithParams(eventTag, null, eventInfo);
    }

    public void sendLabelEvent(String eventTag, String label, AdRecordInfo eventInfo) {
        sendLabelEventWithParams(eventTag, label, null, eventInfo);
    }

    public void sendLabelEventWithParams(String eventTag, String label, JSONObject extraParams, AdRecordInfo eventInfo) {
        sendEvent(eventTag, label, extraParams, 0, 0, eventInfo);
    }

    /**
     * Same fallback as sendEventById, but invalid click params are logged and rejected here before
     * any JSON is built.
     */
    public void sendEventWithParamsById(String eventTag, JSONObject extraParams, long downloadId) {
        DownloadAdRecord eventInfo = DownloadModelCache.getInstance().getAdModel(downloadId);
        if (eventInfo != null) {
            sendEventWithParams(eventTag, extraParams, eventInfo);
        } else {
            DownloadClickParams clickParams = DownloadModelCache.getInstance().buildDownloadParams(downloadId);
            if (clickParams.isInvalid()) {
                AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
                return;
            }
            sendEventWithParams(eventTag, extraParams, clickParams);
        }
    }

    /**
     * The caller's eventTag becomes a field inside the extras under a fixed key. The event itself
     * is sent with a fixed tag and label, merged with extraParams.
     */
    public void sendEventWithParams(String eventTag, JSONObject extraParams, AdRecordInfo eventInfo) {
        JSONObject tagJson = new JSONObject();
        AdDataUtils.putValue(tagJson, XorStringDecoder.xorDecrypt("", ""), eventTag);
        sendLabelEventWithParams(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), AdDataUtils.merge(extraParams, tagJson), eventInfo);
    }

    /**
     * Sent under the record's click-button tag with a fixed label.
     */
    public void sendAdEvent(JSONObject extraParams, @NonNull DownloadAdRecord eventInfo) {
        sendLabelEventWithParams(eventInfo.getClickButtonTag(), XorStringDecoder.xorDecrypt("", ""), extraParams, eventInfo);
    }

    /**
     * Passes null download info, so case 5 adds no download fields.
     */
    public void sendActionEventById(long downloadId, int actionCode) {
        sendActionEvent(downloadId, actionCode, null);
    }

    /**
     * Mirrors sendStatusEvent for failures and likewise skips records with deepLinkShown set. The
     * exception's code and message are written into the record's status and file-name fields. The
     * click count is incremented, the event is sent, and the record is then persisted.
     */
    public void sendFailedEvent(DownloadInfo downloadInfo, BaseException e) {
        if (downloadInfo == null) {
            return;
        }
        DownloadAdRecord eventInfo = DownloadModelCache.getInstance().findAdModel(downloadInfo);
        if (eventInfo == null) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            return;
        }
        if (eventInfo.deepLinkShown.get()) {
            return;
        }
        JSONObject extraObj = new JSONObject();
        try {
            EventJsonHelper.putBasicDownloadInfo(downloadInfo, extraObj);
            AdEventUtils.appendBaseInfo(extraObj, downloadInfo);
            if (e != null) {
                extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), e.getErrorCode());
                extraObj.putOpt(XorStringDecoder.xorDecrypt("", ""), e.getErrorMessage());
                eventInfo.setDownloadStatus(e.getErrorCode());
                eventInfo.setFileName(e.getErrorMessage());
            }
            // The increment comes before the put so the reported count includes this failure. For
            // example, a record with 2 prior failures reports 3.
            eventInfo.incrementClickCount();
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.getClickCount());
            if (downloadInfo.getTotalBytes() > 0) {
                extraObj.put(XorStringDecoder.xorDecrypt("", ""), 1d * downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
            }
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.webShown.get() ? 1 : 2);
            EventJsonHelper.putAdInfo(eventInfo, extraObj);
            extraObj.put(XorStringDecoder.xorDecrypt("", ""), eventInfo.isFirstOpen() ? 1 : 2);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendLabelEventWithParams(eventInfo.getClickButtonTag(), XorStringDecoder.xorDecrypt("", ""), extraObj, eventInfo);
        AdModelStore.getInstance().saveAdModel(eventInfo);
    }

    /**
     * Null tag, so sendEvent uses the record's click-button tag or the fixed fallback.
     */
    public void sendLabelOnlyEventWithParams(String label, JSONObject extraParams, AdRecordInfo eventInfo) {
        sendLabelEventWithParams(null, label, extraParams, eventInfo);
    }

    public void sendLabelOnlyEvent(String label, AdRecordInfo eventInfo) {
        sendLabelEvent(null, label, eventInfo);
    }
}
