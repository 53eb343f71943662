package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.cache.DownloadInfo2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The compliance app information fetched so far, by DownloadInfo2.getDownloadId().
 */
public class DownloadInfoManager {
    private static final DownloadInfoManager INSTANCE = new DownloadInfoManager();
    private final Map<Long, DownloadInfo2> infos = new ConcurrentHashMap<>();

    public static DownloadInfoManager getInstance() {
        return INSTANCE;
    }

    public void putInfo(DownloadInfo2 info) {
        infos.put(info.getDownloadId(), info);
    }

    public DownloadInfo2 getInfo(long adId, long modelId) {
        return getDownloadInfo(DownloadInfo2.resolveDownloadId(adId, modelId));
    }

    public DownloadInfo2 getDownloadInfo(long id) {
        return infos.get(id);
    }
}
