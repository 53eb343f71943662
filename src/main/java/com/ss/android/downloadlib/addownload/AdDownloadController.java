/*
 * Declares the handle for one ad's download button. The bind and set methods each return an
 * AdDownloadController, so calls can be chained before start, handleClick, cancelDownload and
 * release act on what was bound. Status listeners are kept under integer ids that the caller
 * chooses.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;

/**
 * The download button of one ad: bound to a model, its event config and controller, then started and clicked.
 */
public interface AdDownloadController {
    AdDownloadController setDownloadId(long downloadId);

    AdDownloadController setButtonClickListener(IDownloadButtonClickListener listener);

    AdDownloadController setItemClickListener(OnItemClickListener listener);

    /**
     * The int id is the key that removeListener later takes to drop this listener.
     */
    AdDownloadController registerListener(int listenerId, DownloadStatusChangeListener listener);

    AdDownloadController bindContext(Context context);

    AdDownloadController bindModel(DownloadModel model);

    AdDownloadController bindEventConfig(DownloadEventConfig config);

    AdDownloadController bindController(DownloadController controller);

    void start();

    void handleClick(int action);

    void cancelDownload(boolean cancelNotification);

    boolean removeListener(int listenerId);

    boolean isStarted();

    long getLastIdleTime();

    void release();
}
