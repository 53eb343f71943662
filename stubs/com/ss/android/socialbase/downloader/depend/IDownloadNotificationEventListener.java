// Stand-in for the download engine's notification event hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadNotificationEventListener {
    void onNotificationEvent(int type, DownloadInfo info, String packageName, String extra);

    boolean interceptAfterNotificationSuccess(boolean clickNetworkPermit);
}
