/*
 * Stateless static helpers. The JSON helpers merge and read values without throwing. The package
 * helpers go through getInstalledPackage, which turns a null context, an empty name or an unknown
 * package into null. The file helpers first check that a path is a non-empty file before asking
 * the package manager about it.
 */
package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.info.AppVersionInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * JSON, package manager, file and screen helpers of the download library.
 */
public final class AdDataUtils {
    private AdDataUtils() {
    }

    public static void putValue(JSONObject json, String key, Object value) {
        try {
            // putOpt skips a null key or value instead of throwing; other failures, such as a NaN
            // number, are only printed.
            json.putOpt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    /**
     * Returns "" rather than null when every value is empty, so callers can use the result
     * directly.
     */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    // Copies the keys of one object into another and gives back the second.
    public static JSONObject merge(JSONObject from, JSONObject into) {
        // A null source leaves into unchanged. Keys already present in into are overwritten by the
        // source's values.
        if (from == null) {
            return into;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putValue(into, key, from.opt(key));
        }
        return into;
    }

    public static JSONObject mergeAll(JSONObject[] objects) {
        JSONObject result = new JSONObject();
        // Later objects win on shared keys: merging {a:1} and then {a:2} gives {a:2}. Null entries
        // are skipped by merge.
        for (JSONObject object : objects) {
            merge(object, result);
        }
        return result;
    }

    public static HashMap<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is turned into its string form, so 5 becomes "5".
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static long getLong(JSONObject json, String key) {
        try {
            // Parses the string form, so 12 and "12" both give 12. A missing key, plain text or
            // 12.5 all give 0.
            return Long.parseLong(json.optString(key));
        } catch (Exception e) {
            return 0L;
        }
    }

    public static boolean isMainThread() {
        // True only on the main thread; a thread with no looper gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getInstalledPackage(context, packageName) != null;
    }

    private static PackageInfo getInstalledPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Flags 0 ask for no extra detail, only whether the package exists.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfo(DownloadAdRecord record) {
        return getInstalledPackage(AdSdkContext.getContext(), record.getPackageName());
    }

    public static boolean isAdInstalled(DownloadAdRecord record) {
        return record != null && isPackageInstalled(AdSdkContext.getContext(), record.getPackageName());
    }

    public static boolean isAdModel(DownloadModel model) {
        return model != null && model.isAd();
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo info = getInstalledPackage(context, packageName);
        // A package that is not installed gives 0.
        return info == null ? 0 : info.versionCode;
    }

    // The installed version of the package; allowed when it is installed at the ad's version or newer.
    public static AppVersionInfo buildVersionInfo(String packageName, int versionCode, String versionName) {
        PackageInfo info = getInstalledPackage(AdSdkContext.getContext(), packageName);
        int installed = info == null ? 0 : info.versionCode;
        // For an ad version of 120: installed 130 gives (130, true), installed 110 gives (110,
        // false), and not installed gives (0, false), even when the ad version is 0 or below.
        return new AppVersionInfo(installed, info != null && installed >= versionCode);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            // Any failure, such as an unknown package or a null context, gives null.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static int checkPermission(Context context, String permission) {
        // Returns 1 when the permission is granted and 2 otherwise.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 2;
    }

    public static boolean canResolve(Context context, Intent intent) {
        // True when at least one activity can handle the intent; a null context gives false.
        return context != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static Intent createLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets the intent start from a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createIntentFromUrl(Context context, String url) {
        try {
            // Parses intent: URIs and plain ones alike. A URL that can't be parsed, or one no
            // activity handles, gives null.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            return canResolve(context, intent) ? intent : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isFileValid(String path) {
        // Missing paths, directories and zero-length files are all invalid.
        return !TextUtils.isEmpty(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    // An APK the package manager can read.
    public static boolean isValidPackage(String apkPath) {
        Context context = AdSdkContext.getContext();
        // Also false while the context is unset.
        return context != null && isFileValid(apkPath) && context.getPackageManager().getPackageArchiveInfo(apkPath, 0) != null;
    }

    // A downloaded APK whose app is installed already.
    public static boolean isFileDeletable(Context context, String apkPath) {
        if (context == null || !isFileValid(apkPath)) {
            return false;
        }
        // Reads the package name from the APK itself, so no ad record is needed.
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return archive != null && isPackageInstalled(context, archive.packageName);
    }

    // Free bytes on the data partition, or the given value when it can't be read.
    public static long getAvailableSpace(long fallback) {
        try {
            // getAvailableBytes counts the free space available to apps on the data partition.
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds half up: 10dp at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
