// Stand-in for the download engine's settings (ad SDK download engine, not rebuilt): the values would come from
// the ad network's server, so a task's own settings JSON over empty global defaults.
package com.ss.android.socialbase.downloader.setting;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadSetting {
    private static final DownloadSetting GLOBAL = new DownloadSetting(new JSONObject());
    private final JSONObject settings;

    private DownloadSetting(JSONObject settings) {
        this.settings = settings;
    }

    public static DownloadSetting obtainGlobal() {
        return GLOBAL;
    }

    public static DownloadSetting obtain(int id) {
        if (DownloadComponentManager.getAppContext() == null) {
            return GLOBAL;
        }
        return obtain(Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadInfo(id));
    }

    public static DownloadSetting obtain(JSONObject settings) {
        return settings == null ? GLOBAL : new DownloadSetting(settings);
    }

    public static DownloadSetting obtain(DownloadInfo info) {
        if (info == null || info.getDownloadSettingString() == null) {
            return GLOBAL;
        }
        try {
            return new DownloadSetting(new JSONObject(info.getDownloadSettingString()));
        } catch (Exception e) {
            return GLOBAL;
        }
    }

    public int optInt(String key) {
        return settings.optInt(key);
    }

    public int optInt(String key, int defaultValue) {
        return settings.optInt(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return settings.optLong(key, defaultValue);
    }

    public double optDouble(String key, double defaultValue) {
        return settings.optDouble(key, defaultValue);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return settings.optBoolean(key, defaultValue);
    }

    public String optString(String key) {
        return settings.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return settings.optString(key, defaultValue);
    }

    public JSONObject optJSONObject(String key) {
        return settings.optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return settings.optJSONArray(key);
    }

    public boolean optBugFix(String key) {
        return optBugFix(key, false);
    }

    public boolean optBugFix(String key, boolean defaultValue) {
        JSONObject bugFix = settings.optJSONObject("bugfix");
        return bugFix == null ? defaultValue : bugFix.optInt(key, defaultValue ? 1 : 0) == 1;
    }
}
