// Stand-in for the download engine's task cache type (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadCache {
    SparseArray<DownloadInfo> getDownloadInfoMap();
}
