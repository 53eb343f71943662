/*
 * Exposes an ad download record's ids, URLs, settings, event configuration and extra JSON as
 * getters only, so code sending download events can read a record without depending on how it is
 * stored. Implementations decide every value, and nothing here fixes defaults or allows changes.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONObject;

import java.util.List;

/**
 * What the download events read from an ad download record.
 */
public interface AdRecordInfo {
    String getOpenUrl();

    boolean isEnableV3Event();

    JSONObject getDownloadSettings();

    String getDownloadUrl();

    String getLogExtra();

    long getAdId();

    int getTriggerType();

    DownloadEventConfig getDownloadEventConfig();

    Object getExtraObject();

    String getRefer();

    boolean isNewActivityEnabled();

    boolean isAd();

    String getPackageName();

    JSONObject getExtraJson();

    JSONObject getEventExtraJson();

    DownloadModel getDownloadModel();

    DownloadController getDownloadController();

    List<String> getTrackUrls();

    String getClickButtonTag();

    JSONObject getParamsJson();

    int getFunnelType();

    long getExtraValue();

    int getDefaultValue();

    long getEventTime();
}
