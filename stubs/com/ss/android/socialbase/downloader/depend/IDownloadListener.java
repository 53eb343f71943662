// Stand-in for the download engine's task listener (ad SDK download engine, not rebuilt): told of each status change.
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadListener {
    void onStatusChanged(DownloadInfo info);
}
