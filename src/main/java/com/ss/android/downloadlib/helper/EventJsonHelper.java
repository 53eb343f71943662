/*
 * Static helpers that copy download, ad-record, device and setting facts into a caller-supplied
 * JSONObject for analytics events, using decoded keys. putBasicDownloadInfo is the common base:
 * putDownloadTimings and putDownloadInfo call it first, and DownloadScheduler uses it directly.
 * Ad-record data comes from DownloadModelCache, looked up either by DownloadInfo or by id. Most
 * helpers catch exceptions, so a failure keeps the fields already written and drops the rest.
 * putDownloadTimings also changes state, because it increments the record's show count and saves
 * the record.
 */
package com.ss.android.downloadlib.helper;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.socialbase.appdownloader.UnknownSourceHelper;
import com.ss.android.socialbase.appdownloader.AppInfo;
import com.ss.android.socialbase.appdownloader.envcheck.RuleFilter;
import com.ss.android.socialbase.appdownloader.envcheck.SystemPropertyReader;
import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.appdownloader.notification.NotificationDialogManager;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import app.security.tamper.XorStringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * event json helper
 */
public class EventJsonHelper {
    /**
     * Takes each package name from a per-download JSON array setting and, when RuleFilter finds a
     * match, writes that app's version code and version name joined by a decoded separator. The
     * key is the package name after a decoded replaceAll. One failure ends the loop but keeps the
     * entries already added.
     */
    public static void putSettingsInfo(JSONObject extras, int downloadId) {
        if (extras == null) {
            return;
        }
        JSONArray array = DownloadSetting.obtain(downloadId).optJSONArray(XorStringDecoder.decode("", ""));
        if (array != null) {
            try {
                for (int index = 0; index < array.length(); index++) {
                    final String pname = array.getString(index);

                    AppInfo info = RuleFilter.findRule(pname);
                    if (info != null) {
                        extras.put(pname.replaceAll(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")), info.getVersionCode() + XorStringDecoder.decode("", "") + info.getVersionName());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Runs even when the array is absent or the loop failed. It writes 1 when unknown sources
        // are allowed and 2 otherwise, and ignores its own errors.
        try {
            boolean isAllowed = UnknownSourceHelper.isUnknownSourceAllowed(DownloadComponentManager.getAppContext());
            extras.put(XorStringDecoder.decode("", ""), isAllowed ? 1 : 2);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Writes the result of checkPermission for the required permission, keyed by that permission
     * name after a decoded replaceAll. It returns the same extras object so calls can be chained.
     */
    public static JSONObject putPermissionStatus(@NonNull JSONObject extras, AdRecordInfo adsInfo) {
        AdDataUtils.putValue(
                extras,
                ValueDefaults.getRequiredPermission().replaceAll(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", "")),
                AdDataUtils.checkPermission(AdSdkContext.getContext(), ValueDefaults.getRequiredPermission()));
        return extras;
    }

    /**
     * Does nothing when extras is null or DownloadModelCache finds no record for info. Exceptions
     * are caught, so a failing field keeps earlier ones and skips later ones.
     */
    public static void putDownloadTimings(DownloadInfo info, JSONObject extras) {
        if (extras == null) {
            return;
        }
        DownloadAdRecord infoModel = DownloadModelCache.getInstance().findAdModel(info);
        if (infoModel == null) {
            return;
        }
        try {
            putBasicDownloadInfo(info, extras);
            // The time since the record's last update is measured against
            // System.currentTimeMillis, so both values must use the same clock.
            extras.putOpt(XorStringDecoder.decode("", ""), System.currentTimeMillis() - infoModel.getLastUpdateTime());
            extras.putOpt(XorStringDecoder.decode("", ""), infoModel.getTotalBytes());
            extras.putOpt(XorStringDecoder.decode("", ""), info.getCurBytes());
            extras.putOpt(XorStringDecoder.decode("", ""), info.getTotalBytes());
            // Every call increments and saves the show count before writing it, so calling this
            // twice for one event counts two shows.
            infoModel.incrementShowCount();
            AdModelStore.getInstance().saveAdModel(infoModel);
            extras.put(XorStringDecoder.decode("", ""), infoModel.getShowCount());
            long totalBytes = info.getTotalBytes();
            long curBytes = info.getCurBytes();
            // The percent is a fraction, not a 0 to 100 value: 40 of 200 bytes gives 0.2. It stays
            // 0 when the total is 0 or less, or when the current count is negative.
            double percent = 0;
            if (curBytes >= 0 && totalBytes > 0) {
                percent = curBytes / (double) totalBytes;
            }
            extras.put(XorStringDecoder.decode("", ""), percent);
            extras.put(XorStringDecoder.decode("", ""), info.getRealStatus());
            long currentTs = System.currentTimeMillis();
            long createTime = infoModel.getCreateTime();
            // Each elapsed time is written only when its timestamp is positive, so a zero
            // timestamp leaves the key out instead of writing the full current time.
            if (createTime > 0) {
                extras.put(XorStringDecoder.decode("", ""), currentTs - createTime);
            }
            long effectiveStartTime = infoModel.getEffectiveStartTime();
            if (effectiveStartTime > 0) {
                extras.put(XorStringDecoder.decode("", ""), currentTs - effectiveStartTime);
            }
            extras.putOpt(XorStringDecoder.decode("", ""), infoModel.getDownloadStatus());
            extras.putOpt(XorStringDecoder.decode("", ""), infoModel.getFileName());
            extras.put(XorStringDecoder.decode("", ""), infoModel.getClickCount());
            extras.put(XorStringDecoder.decode("", ""), NotificationDialogManager.areNotificationsEnabled() ? 1 : 2);
            extras.put(XorStringDecoder.decode("", ""), info.getFirstSpeedTime());
            extras.put(XorStringDecoder.decode("", ""), info.getAllConnectTime());
            extras.put(XorStringDecoder.decode("", ""), info.getDownloadPrepareTime());
            // The total time is the sum of real download, connect and prepare times, for example
            // 3000 + 500 + 200 = 3700.
            extras.put(XorStringDecoder.decode("", ""), info.getRealDownloadTime() + info.getAllConnectTime() + info.getDownloadPrepareTime());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds ROM strings and four flags encoded as 1 for true and 2 for false. putOpt skips null
     * values, and an exception stops at the failing field.
     */
    public static void putDeviceInfo(@NonNull JSONObject extras) {
        try {
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.getRomVersion());
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.getRomIncremental());
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.getRomBrand());
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.isTrustedRom(AdSdkContext.getContext()) ? 1 : 2);
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.isMiuiRom() ? 1 : 2);
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.getRomDisplay());
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.isSafeContext(AdSdkContext.getContext()) ? 1 : 2);
            extras.putOpt(XorStringDecoder.decode("", ""), SystemPropertyReader.isSecureEnvironment() ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Download fields are written only for a non-null info. The notification, network and Wi-Fi
     * flags (1 for yes, 2 for no) are always written, so a missing download still produces those
     * three values.
     */
    public static void putBasicDownloadInfo(DownloadInfo info, JSONObject extras) {
        try {
            if (info != null) {
                extras.putOpt(XorStringDecoder.decode("", ""), info.getTotalBytes());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getCurBytes());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getChunkCount());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getTitle());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getNetworkQuality());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getSavePath());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getName());
                extras.putOpt(XorStringDecoder.decode("", ""), info.getRealStatus());
                // Here the ad record is found by id, while putDownloadTimings and putDownloadInfo
                // use findAdModel(info).
                DownloadAdRecord model = DownloadModelCache.getInstance().getAdModelById(info.getId());
                if (model != null) {
                    extras.putOpt(XorStringDecoder.decode("", ""), model.getLastUpdateTime());
                    extras.putOpt(XorStringDecoder.decode("", ""), model.getTotalBytes());
                }
            }
            extras.putOpt(XorStringDecoder.decode("", ""), NotificationDialogManager.areNotificationsEnabled() ? 1 : 2);
            extras.putOpt(XorStringDecoder.decode("", ""), DownloadUtils.isNetworkConnected(AdSdkContext.getContext()) ? 1 : 2);
            extras.putOpt(XorStringDecoder.decode("", ""), !DownloadUtils.isWifi(AdSdkContext.getContext()) ? 2 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * firstNonEmpty chooses between the record's open URL and a decoded fallback. adsInfo is
     * dereferenced without a check.
     */
    public static JSONObject putJoinedField(@NonNull JSONObject json, AdRecordInfo adsInfo) {
        AdDataUtils.putValue(
                json,
                XorStringDecoder.decode("", ""),
                AdDataUtils.firstNonEmpty(new String[]{
                        adsInfo.getOpenUrl(),
                        XorStringDecoder.decode("", "")})
        );
        return json;
    }

    /**
     * Skips silently when either argument is null. The patch flag is written as 1 or 0, unlike the
     * 1 and 2 encoding used elsewhere in this class.
     */
    public static void putAdInfo(DownloadAdRecord adModel, JSONObject obj) {
        if (obj == null) {
            return;
        }
        if (adModel == null) {
            return;
        }
        try {
            obj.put(XorStringDecoder.decode("", ""), adModel.shouldPatchApply() ? 1 : 0);
            obj.put(XorStringDecoder.decode("", ""), adModel.getMimeType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Basic info is written even when no ad record is found. Only the first-open flag (1 or 2) and
     * the putAdInfo fields depend on the record.
     */
    public static void putDownloadInfo(DownloadInfo info, JSONObject obj) {
        try {
            putBasicDownloadInfo(info, obj);
            DownloadAdRecord model = DownloadModelCache.getInstance().findAdModel(info);
            if (model == null) {
                return;
            }
            obj.put(XorStringDecoder.decode("", ""), model.isFirstOpen() ? 1 : 2);
            putAdInfo(model, obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
