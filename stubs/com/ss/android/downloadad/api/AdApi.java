// Stand-in for the ad SDK's public download API (an ad service type, not rebuilt).
package com.ss.android.downloadad.api;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

public interface AdApi extends AdConfig {
    Dialog showDownloadDialog(Context context, String uniqueTag, boolean isAd, DownloadModel model, DownloadEventConfig eventConfig,
                              DownloadController controller, DownloadStatusChangeListener listener, int scene);

    Dialog showDownloadDialog(Context context, String uniqueTag, boolean isAd, DownloadModel model, DownloadEventConfig eventConfig,
                              DownloadController controller, DownloadStatusChangeListener listener, int scene,
                              IDownloadButtonClickListener buttonClickListener);

    boolean hasAdDownload(long downloadId);

    boolean cancelDownload(long downloadId, int status);

    boolean openDownloadDetail(Context context, long downloadId, String tag, DownloadStatusChangeListener listener, int scene);

    boolean handleClick(Context context, Uri uri, DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller);

    boolean handleClick(Context context, Uri uri, DownloadModel model, DownloadEventConfig eventConfig, DownloadController controller,
                        IDownloadButtonClickListener buttonClickListener);
}
