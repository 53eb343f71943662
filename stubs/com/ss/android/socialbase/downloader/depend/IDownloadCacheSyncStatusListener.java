// Stand-in for the download engine's cache-ready hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadCacheSyncStatusListener {
    void onSuccess();
}
