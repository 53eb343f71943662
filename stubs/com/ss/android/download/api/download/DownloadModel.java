// Stand-in for the ad SDK's download model API (an ad service type, not rebuilt).
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;

import org.json.JSONObject;

public interface DownloadModel {
    long getId();

    long getExtraValue();

    String getLogExtra();

    String getPackageName();

    JSONObject getExtra();

    boolean isAd();

    int getVersionCode();

    String getVersionName();

    String getDownloadUrl();

    DeepLink getDeepLink();

    int getModelType();

    String getName();

    String getAppIcon();

    String getMimeType();

    boolean shouldDownloadWithPatchApply();

    DeepLink getQuickAppModel();

    boolean isNeedWifi();

    boolean enablePause();

    String getFilePath();

    void setFilePath(String filePath);
}
