/*
 * Plain data holder filled field by field; getDownloadId gives the key that DownloadInfoManager
 * stores it under.
 */
package com.ss.android.downloadlib.addownload.cache;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The app information of an ad that the compliance dialog shows.
 */
public class ComplianceAppInfo {
    public long downloadId;
    public long adId;
    public String appName;
    public String versionName;
    public String developerName;
    public String iconUrl;
    public String packageName;
    public String privacyUrl;
    public List<Pair<String, String>> permissions = new ArrayList<>();

    public long getDownloadId() {
        return resolveDownloadId(adId, downloadId);
    }

    // The ad id when there is one, else the model id.
    public static long resolveDownloadId(long adId, long modelId) {
        // Any ad id of 0 or below falls back to the model id: ad id 0 with model id 42 gives 42,
        // and ad id 7 gives 7.
        return adId > 0 ? adId : modelId;
    }
}
