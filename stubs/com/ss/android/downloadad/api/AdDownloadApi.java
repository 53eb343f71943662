// Stand-in for the ad SDK's download event API (ad analytics, not rebuilt).
package com.ss.android.downloadad.api;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface AdDownloadApi {
    void sendDiskCleanEvent(DownloadInfo info, long before, long after, long expect, long duration, long delay, boolean enough);
}
