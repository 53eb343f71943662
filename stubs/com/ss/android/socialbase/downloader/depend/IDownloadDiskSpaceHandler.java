// Stand-in for the download engine's low-space hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

public interface IDownloadDiskSpaceHandler {
    boolean cleanUpDisk(long contentLength, long needCleanSize, IDownloadDiskSpaceCallback callback);
}
