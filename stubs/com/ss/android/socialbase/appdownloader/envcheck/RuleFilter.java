// Stand-in for the ad SDK's server-rule helpers (not rebuilt): installed-app info through PackageInfoHelper,
// plain list matching, and no server rule to apply.
package com.ss.android.socialbase.appdownloader.envcheck;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.AppInfo;
import com.ss.android.socialbase.appdownloader.PackageInfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleFilter {
    public static AppInfo findRule(String packageName) {
        return PackageInfoHelper.getAppInfo(packageName);
    }

    public static boolean hasMatchingEntry(JSONArray entries, String value) {
        if (entries == null || value == null) {
            return false;
        }
        for (int i = 0; i < entries.length(); i++) {
            if (value.equals(entries.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean replaceContextBase(JSONObject settings, Context context, String value) {
        return false;
    }
}
