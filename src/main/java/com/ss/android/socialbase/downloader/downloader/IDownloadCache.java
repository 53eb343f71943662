package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadCache {
    SparseArray<DownloadInfo> getDownloadInfoMap();
}
