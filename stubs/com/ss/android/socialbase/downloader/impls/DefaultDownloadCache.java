// Stand-in for the download engine's task cache (ad SDK download engine, not rebuilt): Downloader's tasks by id.
package com.ss.android.socialbase.downloader.impls;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.IDownloadCache;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public class DefaultDownloadCache implements IDownloadCache {
    public DefaultDownloadCache getDownloadCache() {
        return this;
    }

    @Override
    public SparseArray<DownloadInfo> getDownloadInfoMap() {
        SparseArray<DownloadInfo> map = new SparseArray<>();
        if (DownloadComponentManager.getAppContext() != null) {
            for (DownloadInfo info : Downloader.getInstance(DownloadComponentManager.getAppContext()).getAllDownloadInfo()) {
                map.put(info.getId(), info);
            }
        }
        return map;
    }
}
