/*
 * Process-wide map of compliance info. putInfo files each entry under its resolved id, and getInfo
 * applies the same id rule to look it up, so both sides agree.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The compliance app information fetched so far, by ComplianceAppInfo.getDownloadId().
 */
public class DownloadInfoManager {
    private static final DownloadInfoManager INSTANCE = new DownloadInfoManager();
    /**
     * ConcurrentHashMap lets puts and reads come from different threads without a lock. A second
     * info for the same id replaces the first.
     */
    private final Map<Long, ComplianceAppInfo> infos = new ConcurrentHashMap<>();

    public static DownloadInfoManager getInstance() {
        return INSTANCE;
    }

    public void putInfo(ComplianceAppInfo info) {
        infos.put(info.getDownloadId(), info);
    }

    public ComplianceAppInfo getInfo(long adId, long modelId) {
        return getDownloadInfo(ComplianceAppInfo.resolveDownloadId(adId, modelId));
    }

    public ComplianceAppInfo getDownloadInfo(long id) {
        return infos.get(id);
    }
}
