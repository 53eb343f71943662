/*
 * Handles clicks on ad download records by trying a deep link, falling back to opening the
 * installed app by package name, then branching on the numeric type of the resulting
 * DownloadClickResult. Each path fills one JSONObject with keyed fields and passes it to helpers
 * that add more fields before sending events through AdEventSender, so later events carry fields
 * added earlier. The two handleDownloadAction variants accept only four known tags; when bit 1 of
 * a settings integer is set they request a permission before openAppAfterPermission, otherwise
 * they call openApp directly. tryOpenApp makes the same choice using bit 4 and then stores a new
 * DownloadAdRecord in DownloadModelCache, which isDownloadRecordMissing checks by id.
 */
package com.ss.android.downloadlib.click;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.MarketComplianceChecker;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadClickResult;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.event.EventConfigChecker;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.AdDownloadActions;
import com.ss.android.downloadlib.helper.EventJsonHelper;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields; shared state lives in AdSdkContext,
 * AdEventSender, DownloadModelCache and the PermissionRequester singleton.
 */
public class DownloadClickHandler {

    /**
     * Sends a start event for the stored record, then tries its open URL as a deep link. A type-2
     * result sends control to the package-name fallback, and only the final result's type picks
     * the handler below.
     */
    public static void handleAdClick(@NonNull DownloadAdRecord adModel) {
        String openUrl = adModel.getOpenUrl();
        JSONObject jsonObject = EventJsonHelper.putJoinedField(new JSONObject(), adModel);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),XorStringDecoder.decode("", ""));
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adModel);
        DownloadClickResult result = AdDownloadActions.openDeepLink(openUrl, adModel);
        // The failure report needs a non-empty URL, so if openDeepLink returns type 2 for a null
        // or empty openUrl, nothing is reported and the method goes straight to the fallback.
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                reportTypeEvent2(XorStringDecoder.decode("", ""),
                        result, jsonObject, adModel);
            }
            // The result is replaced so the switch below sees the fallback's outcome, not the
            // deep-link outcome.
            result = AdDownloadActions.openAppWithDelegate(AdSdkContext.getContext(),
                    adModel.getPackageName(), adModel);
        }

        // Types 1 and 3 go to different handlers with different tags, and type 4 is only reported.
        // Any other type, including a type 2 also returned by the fallback, is just logged.
        switch (result.getType()) {
            case 1:
                handleDownloadAction2(XorStringDecoder.decode("", ""),
                        jsonObject, adModel);
                break;
            case 4:
                reportTypeEvent(XorStringDecoder.decode("", ""),
                        result, jsonObject, adModel);
                break;
            case 3:
                handleDownloadAction(XorStringDecoder.decode("", ""), jsonObject,
                        adModel);
                break;
            default:
                AdLogger.getInstance()
                        .logInfo(XorStringDecoder.decode("", ""));
                break;
        }
    }

    /**
     * Routes the result of an open attempt. Type 5 goes to tryOpenApp with isReEnter used as its
     * sendEvent flag, type 6 adds the result code and ad id and sends one event, and other types
     * do nothing. The permission callback in tryOpenApp calls this with false.
     */
    public static void dispatchResult(DownloadClickResult result,
            DownloadClickParams params, boolean isReEnter) {
        String urlKey = result.getUrlKey();
        // Example: a null or empty urlKey gives the constant default, and a non-empty urlKey is
        // used as it is.
        String wholeUrl = AdDataUtils.firstNonEmpty(urlKey, XorStringDecoder.decode("", ""));
        JSONObject jsonObject = new JSONObject();
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),XorStringDecoder.decode("", ""));
        switch (result.getType()) {
            case 5:
                tryOpenApp(wholeUrl, jsonObject, params, isReEnter);
                break;
            case 6:
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),result.getResultCode());
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),params.getAdId());
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, params);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the tag, result code and ad id into the caller's jsonObject, then sends one label
     * event. The object is changed in place, so any later send that reuses it also carries these
     * fields.
     */
    public static void reportTypeEvent(
            String tag, @NonNull DownloadClickResult result,
            @NonNull JSONObject jsonObject, @NonNull AdRecordInfo adRecordInfo) {
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),tag);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),result.getResultCode());
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),adRecordInfo.getAdId());
        AdEventSender.getInstance()
                .sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adRecordInfo);
    }

    /**
     * Records the tag and ad id and sends an event for every tag. It opens the app only when the
     * tag matches one of four known values; an unknown tag ends with that event sent and nothing
     * opened.
     */
    public static void handleDownloadAction(
            String eventTag, @NonNull JSONObject jsonObject,
            @NonNull AdRecordInfo adRecordInfo) {
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),eventTag);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),adRecordInfo.getAdId());
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adRecordInfo);
        // the tags are compared by hash first, then by value
        int tagIndex;
        // A hash match whose text differs still yields -1, so a hash collision cannot select a
        // branch.
        switch (eventTag.hashCode()) {
            case -1282070764:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 0 : -1;
                break;
            case -441514770:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 1 : -1;
                break;
            case -185950114:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 2 : -1;
                break;
            case 368401333:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 3 : -1;
                break;
            default:
                tagIndex = -1;
                break;
        }
        // All four indexes take the same path, so the index only tests membership in the known
        // set.
        if (tagIndex == 0 || tagIndex == 1 || tagIndex == 2 || tagIndex == 3) {
            // Example: a setting of 5 (binary 101) has bit 1 set and takes the permission path; 4
            // or 0 call openApp directly.
            if ((AdSdkContext.getSettings()
                    .optInt(XorStringDecoder.decode("", "")) & 1) != 0) {
                // Set before the request so that whichever result event the callback sends
                // includes this field.
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),1);
                // The callback sends a success or failure event name and opens the app only on
                // success, passing 0 as the last argument. On failure nothing is opened.
                PermissionRequester.getInstance().request(new PermissionCallback() {
                    @Override
                    public void onResult(boolean success) {
                        AdEventSender.getInstance()
                                .sendLabelOnlyEventWithParams(
                                        success ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", ""),
                                        jsonObject, adRecordInfo);
                        if (success) {
                            AdSdkContext.getDownloadConfig().openAppAfterPermission(
                                    AdSdkContext.getContext(),
                                    adRecordInfo.getDownloadModel(),
                                    adRecordInfo.getDownloadController(),
                                    adRecordInfo.getDownloadEventConfig(),
                                    adRecordInfo.getPackageName(),
                                    0);
                        }
                    }
                });
            } else {
                // The direct path passes eventTag as the last argument, where the permission path
                // passes the integer 0.
                AdSdkContext.getDownloadConfig().openApp(
                        AdSdkContext.getContext(),
                        adRecordInfo.getDownloadModel(),
                        adRecordInfo.getDownloadController(),
                        adRecordInfo.getDownloadEventConfig(),
                        adRecordInfo.getPackageName(), eventTag);
            }
        }

    }

    /**
     * Records the URL and ad id, can send a start event, and opens the app either through a
     * permission request or directly. It then caches a fresh record. Any exception is caught and
     * reported, so callers never see a failure; if an earlier step throws, the caching is skipped.
     */
    public static void tryOpenApp(
            String wholeUrl, @Nullable JSONObject jsonObject, DownloadClickParams params,
            final boolean sendEvent) {
        try {
            // A null argument is replaced so the puts below have a target. A non-null object is
            // changed in place, so the caller's object gains these fields.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),wholeUrl);
            AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),params.getAdId());
            // Re-entry from the callback below goes through dispatchResult with false, so that
            // nested call does not send this start event again.
            if (sendEvent) {
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject,
                        params);
            }
            // Example: settings of 4 or 5 take the permission path; 1 or 0 call openApp directly.
            if ((AdSdkContext.getSettings()
                    .optInt(XorStringDecoder.decode("", "")) & 4) != 0) {
                // jsonObject may be reassigned above, so it is not effectively final; the
                // anonymous class needs this final copy to capture it.
                final JSONObject finalV = jsonObject;
                PermissionRequester.getInstance()
                        .requestWithResult(new PermissionCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Only on failure, and only when wholeUrl differs from the
                                // constant, it builds a URI from a prefix plus the package name
                                // and opens it. The result goes back through dispatchResult with
                                // false, so a type-5 result re-enters this method without the
                                // start event.
                                if (!success && !XorStringDecoder.decode("", "").equals(wholeUrl)) {
                                    String packageName = XorStringDecoder.decode("", "") +
                                            params.getPackageName();
                                    DownloadClickResult result = AdDownloadActions.openUri(
                                            AdSdkContext.getContext(), Uri.parse(packageName));
                                    dispatchResult(result, params, false);
                                }
                                // The outcome event is sent after any fallback attempt, and
                                // through sendEventWithParams rather than the label-only send used
                                // elsewhere.
                                AdEventSender.getInstance().sendEventWithParams(
                                        success ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", ""),
                                        finalV,
                                        params);
                                if (success) {
                                    // The last argument here is 2, while the handleDownloadAction
                                    // paths pass 0.
                                    AdSdkContext.getDownloadConfig().openAppAfterPermission(
                                            AdSdkContext.getContext(),
                                            params.model,
                                            params.controller,
                                            params.eventConfig,
                                            params.model.getPackageName(),
                                            2);
                                }
                            }
                        });
            } else {
                AdSdkContext.getDownloadConfig().openApp(
                        AdSdkContext.getContext(),
                        params.model,
                        params.controller,
                        params.eventConfig,
                        params.model.getPackageName(), wholeUrl);
            }
            // The record is built from params with fixed values: event type 2, retry count 4,
            // funnel type 2 and the current time. It is stored on both branches once the open call
            // or permission request returns, whatever the permission outcome.
            DownloadAdRecord model = new DownloadAdRecord(params.model, params.eventConfig, params.controller);
            model.setEventType(2);
            model.setCreateTime(System.currentTimeMillis());
            model.setRetryCount(4);
            model.setFunnelType(2);
            DownloadModelCache.getInstance().putAdModel(model);
        } catch (Exception e) {
            AdLogger.getInstance()
                    .reportThrowable(e, XorStringDecoder.decode("", ""));
        }
    }

    /**
     * Returns true when the cache has no record for this id, for example before any record for it
     * has been stored.
     */
    public static boolean isDownloadRecordMissing(long id) {
        return DownloadModelCache.getInstance().getAdModel(id) == null;
    }

    /**
     * Runs the same deep link then package fallback as handleAdClick, but for DownloadClickParams,
     * and reports whether a handler ran. Only types 1 and 3 return true; type 4 is reported but
     * returns false.
     */
    public static boolean tryOpenDeepLink(
            @NonNull DownloadClickParams params) {
        DeepLink deepLink = params.model.getDeepLink();
        // A model without a deep link gives a null openUrl; TextUtils.isEmpty(null) is true, so a
        // later type-2 result skips the failure report.
        String openUrl = deepLink == null ? null : deepLink.getOpenUrl();
        JSONObject jsonObject = EventJsonHelper.putJoinedField(new JSONObject(), params);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),XorStringDecoder.decode("", ""));
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, params);
        DownloadClickResult result = AdDownloadActions.openDeepLink(openUrl, params);
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                reportTypeEvent2(XorStringDecoder.decode("", ""), result, jsonObject, params);
            }
            result = AdDownloadActions.openAppWithDelegate(AdSdkContext.getContext(),
                    params.model.getPackageName(), params);
        }
        // The setting must equal exactly 1; this is not a bit test, so 3 does not qualify. It also
        // needs the cache to have no record for params.id.
        boolean isDownloadStageFake =
                isDownloadRecordMissing(params.id) && AdSdkContext.getSettings()
                        .optInt(XorStringDecoder.decode("", "")) == 1;
        if (isDownloadStageFake) {
            // Other model types skip the funnel update but still send the click event with 0.
            if (params.model instanceof AdDownloadModel) {
                ((AdDownloadModel) (params.model)).setFunnelType(4);
            }
            // This click event is sent before the result is routed, whether or not a handler runs.
            AdEventSender.getInstance().sendClickEvent(params.id, 0);
        }
        boolean handled = false;
        switch (result.getType()) {
            case 1:
                handleDownloadAction2(XorStringDecoder.decode("", ""),
                        jsonObject, params);
                handled = true;
                break;
            case 4:
                reportTypeEvent(XorStringDecoder.decode("", ""),
                        result, jsonObject, params);
                break;
            case 3:
                handleDownloadAction(XorStringDecoder.decode("", ""), jsonObject,
                        params);
                handled = true;
                break;
            default:
                AdLogger.getInstance()
                        .logInfo(XorStringDecoder.decode("", ""));
                break;
        }
        // The event with 2 is blocked when isDownloadStageFake is true, so at most one of the two
        // click events goes out per call. Example: handled, not fake, switch off, fallback on
        // means it is sent. Handled, not fake, switch on but already reported for this id and
        // logExtra, fallback off means it is not sent.
        if (handled && !isDownloadStageFake
                && ((EventConfigChecker.getInstance().isSwitchOn() && !EventConfigChecker.getInstance()
                .isAlreadyReported(params.id, params.model.getLogExtra())) ||
                EventConfigChecker.getInstance().isFallbackEnabled())) {
            AdEventSender.getInstance().sendClickEvent(params.id, 2);
        }
        return handled;
    }

    /**
     * Opens the app using the ad strategy. Types 5 and 7 send a click event with the caller's
     * event value and return true; type 6 reports and returns false, as do all other types.
     */
    public static boolean resumeDownload(
            @NonNull DownloadClickParams params, final int event) {
        JSONObject jsonObject = new JSONObject();
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),params.getAdId());
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, params);
        DownloadClickResult result = AdDownloadActions.openByAdStrategy(
                AdSdkContext.getContext(), params, params.model.getPackageName());
        String urlKey = result.getUrlKey();
        // wholeUrl is used only by the type-5 branch.
        String wholeUrl = AdDataUtils.firstNonEmpty(urlKey, XorStringDecoder.decode("", ""));
        switch (result.getType()) {
            case 6:
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),result.getResultCode());
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),params.getAdId());
                AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, params);
                break;
            case 5:
                // sendEvent is true, so tryOpenApp sends its start event. The same jsonObject is
                // passed, so its fields join the ad id stored above.
                tryOpenApp(wholeUrl, jsonObject, params, true);
                // falls through to send the click event
            case 7:
                // A type-7 result reaches this line without any open attempt in this method.
                AdEventSender.getInstance().sendClickEvent(params.id, event);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns false early when MarketComplianceChecker rejects the record's link mode, or when
     * both the record's open URL and protocolKey are empty. protocolKey affects only this check;
     * the open attempt uses the record's own URL and package.
     */
    public static boolean handleNotificationClick(
            String protocolKey, @NonNull DownloadAdRecord adModel) {
        if (!MarketComplianceChecker.isMarketAllowed(adModel.getLinkMode())) {
            return false;
        }
        if (TextUtils.isEmpty(adModel.getOpenUrl()) && TextUtils.isEmpty(protocolKey)) {
            return false;
        }
        // The notification is cancelled before the open attempt, so it is removed even when
        // opening fails.
        DownloadNotificationManager.getInstance()
                .cancelNotification(adModel.getTriggerType());
        JSONObject jsonObject = new JSONObject();
        EventJsonHelper.putJoinedField(jsonObject, adModel);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),XorStringDecoder.decode("", ""));
        // This first event takes only the record, not jsonObject; the fields put above reach the
        // events sent by the handlers below.
        AdEventSender.getInstance()
                .sendLabelOnlyEvent(XorStringDecoder.decode("", ""), adModel);
        // openWithFallback makes both attempts in one call, so unlike the other click paths, a
        // type-2 result here is reported directly and not retried.
        DownloadClickResult result =
                AdDownloadActions.openWithFallback(adModel, adModel.getOpenUrl(), adModel.getPackageName());
        // Only types 3 and 1 return true; types 2 and 4 are reported and return false.
        switch (result.getType()) {
            case 2:
                reportTypeEvent2(XorStringDecoder.decode("", ""), result,
                        jsonObject, adModel);
                break;
            case 4:
                reportTypeEvent(XorStringDecoder.decode("", ""), result,
                        jsonObject, adModel);
                break;
            case 3:
                handleDownloadAction(XorStringDecoder.decode("", ""), jsonObject,
                        adModel);
                return true;
            case 1:
                handleDownloadAction2(XorStringDecoder.decode("", ""), jsonObject,
                        adModel);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Works like handleAdClick but ignores a null record and tries the deep link only when the
     * global setting equals 1. Otherwise openUrl stays null; if openDeepLink then returns type 2,
     * no failure report is sent and the package fallback runs.
     */
    public static void handleAdClickWithSetting(DownloadAdRecord adModel) {
        if (adModel == null) {
            return;
        }
        String openUrl = null;
        // Any value other than exactly 1, including 0, leaves openUrl null.
        if (DownloadSetting.obtainGlobal().optInt(XorStringDecoder.decode("", "")) == 1) {
            openUrl = adModel.getOpenUrl();
        }

        JSONObject jsonObject = EventJsonHelper.putJoinedField(new JSONObject(), adModel);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),XorStringDecoder.decode("", ""));
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adModel);
        DownloadClickResult result = AdDownloadActions.openDeepLink(openUrl, adModel);
        if (result.getType() == 2) {
            if (!TextUtils.isEmpty(openUrl)) {
                reportTypeEvent2(XorStringDecoder.decode("", ""),
                        result, jsonObject, adModel);
            }
            result = AdDownloadActions.openAppWithDelegate(AdSdkContext.getContext(),
                    adModel.getPackageName(), adModel);
        }

        switch (result.getType()) {
            case 1:
                handleDownloadAction2(XorStringDecoder.decode("", ""),
                        jsonObject, adModel);
                break;
            case 4:
                reportTypeEvent(XorStringDecoder.decode("", ""),
                        result, jsonObject, adModel);
                break;
            case 3:
                handleDownloadAction(XorStringDecoder.decode("", ""), jsonObject,
                        adModel);
                break;
            default:
                AdLogger.getInstance()
                        .logInfo(XorStringDecoder.decode("", ""));
                break;
        }
    }

    /**
     * Same steps as reportTypeEvent with its own keys and event name. Every shown caller uses it
     * for a type-2 outcome of a deep-link or fallback attempt.
     */
    public static void reportTypeEvent2(
            String tag, @NonNull DownloadClickResult result,
            @NonNull JSONObject jsonObject, @NonNull AdRecordInfo adRecordInfo) {
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),tag);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),result.getResultCode());
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),adRecordInfo.getAdId());
        AdEventSender.getInstance()
                .sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adRecordInfo);
    }


    /**
     * Follows the same flow as handleDownloadAction but with its own four tags. Shown callers use
     * this one for type-1 results and handleDownloadAction for type-3 results.
     */
    public static void handleDownloadAction2(
            String eventTag, @NonNull JSONObject jsonObject,
            @NonNull AdRecordInfo adRecordInfo) {
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),eventTag);
        AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),adRecordInfo.getAdId());
        AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), jsonObject, adRecordInfo);
        // the tags are compared by hash first, then by value
        int tagIndex;
        // These hash cases differ from those in handleDownloadAction, and the indexes are assigned
        // in a different order, but only membership in the set matters below.
        switch (eventTag.hashCode()) {
            case -1721882089:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 1 : -1;
                break;
            case -1374618233:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 2 : -1;
                break;
            case -129544387:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 0 : -1;
                break;
            case 829750366:
                tagIndex = eventTag.equals(XorStringDecoder.decode("", "")) ? 3 : -1;
                break;
            default:
                tagIndex = -1;
                break;
        }
        if (tagIndex == 0 || tagIndex == 1 || tagIndex == 2 || tagIndex == 3) {
            // The same bit-1 test as in handleDownloadAction: a setting of 1 or 3 requests the
            // permission, and 0 or 2 opens directly.
            if ((AdSdkContext.getSettings()
                    .optInt(XorStringDecoder.decode("", "")) & 1) != 0) {
                AdDataUtils.putValue(jsonObject,XorStringDecoder.decode("", ""),1);
                // On success the app opens with 0 as the last argument; on failure only the
                // failure event is sent.
                PermissionRequester.getInstance().request(new PermissionCallback() {
                    @Override
                    public void onResult(boolean success) {
                        AdEventSender.getInstance()
                                .sendLabelOnlyEventWithParams(
                                        success ? XorStringDecoder.decode("", "") : XorStringDecoder.decode("", ""),
                                        jsonObject, adRecordInfo);
                        if (success) {
                            AdSdkContext.getDownloadConfig().openAppAfterPermission(
                                    AdSdkContext.getContext(),
                                    adRecordInfo.getDownloadModel(),
                                    adRecordInfo.getDownloadController(),
                                    adRecordInfo.getDownloadEventConfig(),
                                    adRecordInfo.getPackageName(),
                                    0);
                        }
                    }
                });
            } else {
                // The direct path passes the tag through to openApp as its last argument.
                AdSdkContext.getDownloadConfig().openApp(
                        AdSdkContext.getContext(),
                        adRecordInfo.getDownloadModel(),
                        adRecordInfo.getDownloadController(),
                        adRecordInfo.getDownloadEventConfig(),
                        adRecordInfo.getPackageName(),
                        eventTag);
            }
        }

    }
}
