// Stand-in for the download engine's disk-cleaned hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadDiskSpaceCallback {
    void onDiskCleaned();
}
