// Stand-in for the download engine's notification click hook (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface INotificationClickCallback {
    boolean onClickWhenSuccess(DownloadInfo info);

    boolean onClickWhenInstalled(DownloadInfo info);

    boolean onClickWhenUnSuccess(DownloadInfo info);
}
