/*
 * Decides whether a click on an ad download must be intercepted for a compliance dialog, gets and
 * parses the app's compliance details, and opens the delegate activity that shows them.
 * handleDownloadClick first looks in DownloadInfoManager for details that are already stored and
 * opens the dialog at once if it finds them. Otherwise it builds a query from the ad id and the
 * package name and runs WebUrlChecker on TaskExecutor. The checker's result either opens the
 * dialog or resumes the download through the controller recorded for its URL. Each outcome is
 * reported to ComplianceReporter as a numeric status.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadController2;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.AdDownloadRecorder;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.log.AdLogger;

import app.security.tamper.XorStringDecoder;

import java.lang.ref.SoftReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdComplianceManager {

    /**
     * A soft reference, so the stored Activity can still be reclaimed. getActivity clears it after
     * one read, so each setActivity call serves a single getActivity.
     */
    private SoftReference<Activity> activityRef;

    /**
     * A holder class whose static initializer creates the single instance the first time
     * getInstance reaches it.
     */
    public static class InstanceHolder {
        private static AdComplianceManager INSTANCE = new AdComplianceManager();

        public static AdComplianceManager getInstance() {
            return INSTANCE;
        }
    }

    private AdComplianceManager() {

    }

    public static AdComplianceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Turns a response body into a ComplianceAppInfo keyed by downloadId and adId, stores it, and
     * starts caching its icon. Returns true only when all of that completes. A missing or empty
     * info object, or any exception (for example a params entry that is not a JSON object and
     * fails the cast), sends status 7 for adId and returns false.
     */
    private boolean parseAdInfoJson(long downloadId, long adId, String adInfo) {
        try {
            JSONObject response = new JSONObject(adInfo);
            JSONObject info = response.optJSONObject(XorStringDecoder.decode("", ""));
            if (info == null || info.length() == 0) {
                ComplianceReporter.sendStatus(7, adId);
                return false;
            }
            ComplianceAppInfo downloadInfo = new ComplianceAppInfo();
            downloadInfo.downloadId = downloadId;
            downloadInfo.adId = adId;
            downloadInfo.appName = info.optString(XorStringDecoder.decode("", ""));
            downloadInfo.versionName = info.optString(XorStringDecoder.decode("", ""));
            downloadInfo.developerName = info.optString(XorStringDecoder.decode("", ""));
            downloadInfo.iconUrl = info.optString(XorStringDecoder.decode("", ""));
            downloadInfo.packageName = info.optString(XorStringDecoder.decode("", ""));
            downloadInfo.privacyUrl = info.optString(XorStringDecoder.decode("", ""));
            JSONArray params = info.optJSONArray(XorStringDecoder.decode("", ""));
            // A missing permissions array is accepted. Each entry becomes a pair of two string
            // fields, and optString gives an empty string for any key that is absent.
            if (params != null) {
                for (int i = 0; i < params.length(); i++) {
                    JSONObject item = (JSONObject) params.get(i);
                    Pair<String, String> param =
                            new Pair(item.optString(XorStringDecoder.decode("", "")),
                            item.optString(XorStringDecoder.decode("", "")));
                    downloadInfo.permissions.add(param);
                }
            }
            // Stored before the icon fetch, so a later getInfo lookup with the same ids finds
            // these details without another request.
            DownloadInfoManager.getInstance().putInfo(downloadInfo);
            AppIconCache.getInstance().downloadAndCache(downloadInfo.getDownloadId(), adId,
                    downloadInfo.iconUrl);
            return true;
        } catch (Exception e) {
            AdLogger.getInstance().reportThrowable(e,
                    XorStringDecoder.decode("", ""));
            ComplianceReporter.sendStatus(7, adId);
            return false;
        }
    }

    /**
     * A static bridge that lets WebUrlChecker's request callback reach the private parser.
     */
    public static boolean parseAdInfo(AdComplianceManager manager, long downloadId, long adId, String adInfo) {
        return manager.parseAdInfoJson(downloadId, adId, adInfo);
    }

    public void openDelegateActivity(long downloadId) {
        TTDelegateActivity.startComplianceDialog(downloadId);
    }

    public void setActivity(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }

    public Activity getActivity() {
        Activity activity = activityRef.get();
        activityRef = null;
        return activity;
    }


    /**
     * Intercepts only when the model is an ad, the settings switch is non-zero (optInt gives 0 for
     * an absent key), and the deep link has a non-empty web URL. matches() requires the whole URL
     * to fit the pattern from settings: a URL that fits is let through, and any other URL is
     * intercepted.
     */
    public boolean needsInterception(DownloadModel model) {
        if (!model.isAd()) {
            return false;
        }
        int switchOn = AdSdkContext.getSettings().optInt(XorStringDecoder.decode("", ""));
        if (switchOn == 0) {
            return false;
        }
        String webUrl = model.getDeepLink() == null ? null : model.getDeepLink().getWebUrl();
        if (TextUtils.isEmpty(webUrl)) {
            return false;
        }
        String regex = AdSdkContext.getSettings().optString(XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(webUrl);
        return !matcher.matches();
    }

    /**
     * Returns true when the click is taken over (the dialog opens or a background check starts)
     * and false only when no query can be built. The ad id comes from the model's log extra JSON
     * and stays 0 if that extra is empty (status 9) or the id is missing, unparsable or not
     * positive (status 3).
     */
    public boolean handleDownloadClick(@NonNull DownloadClickParams clickParams) {
        long adId = 0;
        if (!TextUtils.isEmpty(clickParams.model.getLogExtra())) {
            try {
                JSONObject extra = new JSONObject(clickParams.model.getLogExtra());
                adId = AdDataUtils.getLong(extra, XorStringDecoder.decode("", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adId <= 0) {
                ComplianceReporter.sendStatus(3, clickParams);
            }
        } else {
            ComplianceReporter.sendStatus(9, clickParams);
            AdLogger.getInstance().logError(
                    XorStringDecoder.decode("", ""));
        }
        long extValue = clickParams.id;
        // Details cached by an earlier parse skip the network check entirely.
        ComplianceAppInfo info = DownloadInfoManager.getInstance().getInfo(adId, extValue);
        if (info != null) {
            AppIconCache.getInstance().downloadAndCache(info.getDownloadId(), extValue,
                    info.iconUrl);
            openDelegateActivity(info.getDownloadId());
            ComplianceReporter.sendEvent(XorStringDecoder.decode("", ""),
                    clickParams);
            return true;
        }
        // The query has up to two parts: the ad id when it is positive, and the package name. A
        // separator is added only when both are present. For example, adId 0 with an empty package
        // name leaves the builder empty, which gives status 6 and false.
        StringBuilder combineBuilder = new StringBuilder();
        if (adId > 0) {
            combineBuilder.append(XorStringDecoder.decode("", ""))
                    .append(adId);
        }
        if (!TextUtils.isEmpty(clickParams.model.getPackageName())) {
            if (combineBuilder.length() > 0) {
                combineBuilder.append(XorStringDecoder.decode("", ""));
            }
            combineBuilder.append(XorStringDecoder.decode("", ""))
                    .append(clickParams.model.getPackageName());
        }
        if (combineBuilder.length() <= 0) {
            ComplianceReporter.sendStatus(6, clickParams);
            return false;
        }
        String rpcUrl = XorStringDecoder.decode("", "") + combineBuilder.toString();
        long finalAdId = adId;
        long finalExt = extValue;
        // The checker runs with the request URL on TaskExecutor. True means details were parsed
        // and stored, so the dialog opens for the download id resolved from the two ids; false
        // resumes the download instead. The outer method has already returned true by then.
        TaskExecutor.submit(new WebUrlChecker(this, finalAdId, finalExt), rpcUrl).then(aBoolean -> {
            if (aBoolean) {
                long downloadId = ComplianceAppInfo.resolveDownloadId(finalAdId,
                        finalExt);
                openDelegateActivity(downloadId);
                ComplianceReporter.sendEventWithoutExtra(XorStringDecoder.decode("", ""), finalExt);
            } else {

                resumeDownload(finalExt);
            }
            return null;
        }).start();
        return true;
    }

    /**
     * Rebuilds the click params from the cache by id and looks up the controller registered for
     * that download URL. It starts that controller with both check flags set, or reports status 11
     * and logs when none is registered.
     */
    public void resumeDownload(long adDownloadId) {
        DownloadClickParams params = DownloadModelCache.getInstance().buildDownloadParams(adDownloadId);
        AdDownloadController2 downloadController =
                AdDownloadRecorder.getInstance().getController(params.model.getDownloadUrl());
        if (downloadController != null) {
            downloadController.startDownloadWithCheck(true, true);
        } else {
            ComplianceReporter.sendStatus(11, adDownloadId);
            AdLogger.getInstance().logInfo(XorStringDecoder.decode("", ""));
        }
    }
}
