/*
 * Routes the outcome of a click check for an ad download action to event reporting and to
 * controller retries. checkAndHandle asks ClickDispatcher for a check bounded by getTimeout, and
 * the asynchronous result goes to handleResult, which picks a branch by action code and reports
 * through recordResult. Runnables keyed by model id wait in a concurrent map that handleResult
 * drains for action 7.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.AdDownloadRecorder;
import com.ss.android.downloadlib.click.ClickDispatcher;
import com.ss.android.downloadlib.click.ClickResultListener;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.util.concurrent.ConcurrentHashMap;

public class AdDownloadManager {
    private static String EMPTY_STRING = "";
    /**
     * handleResult removes the entry for action 7 whatever the outcome, so each stored runnable is
     * taken at most once, and it is posted only when the check failed.
     */
    private ConcurrentHashMap<Long, Runnable> runnables = null;
    private static volatile AdDownloadManager instance;

    public AdDownloadManager() {
        this.runnables = new ConcurrentHashMap<>();
    }

    public static AdDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the quick-app event for every result; on success it also fires the global event
     * listener with type 3 and null for the other arguments.
     */
    private void recordResult(long adId, boolean success, final int action) {
        AdEventSender.getInstance().sendQuickAppEvent(adId, success, action);
        if (success) {
            AdSdkContext.getEventListener().onEvent(null, null, null, null, null, 3);
        }
    }

    /**
     * Returns true for a null info or for status 0 or -4; any other status counts as started.
     */
    public static boolean isNotStarted(final DownloadInfo aDownloadInfo) {
        return aDownloadInfo == null || aDownloadInfo.getStatus() == 0 ||
                aDownloadInfo.getStatus() == -4;
    }

    public void checkAndHandle(final AdDownloadController2 downloadController,
                               final int action, final DownloadModel models) {
        ClickDispatcher.getInstance().requestCheck(new ClickResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
                handleResult(downloadController, isSuccess, action, models);
            }
        }, getTimeout());
    }


    /**
     * The model must be non-null because getId is called unconditionally; the funnel type is set
     * before the switch, so even ignored action codes mark an AdDownloadModel.
     */
    public void handleResult(AdDownloadController2 controller, boolean success, final int action,
                             final DownloadModel model) {
        if (model instanceof AdDownloadModel) {
            ((AdDownloadModel) model).setFunnelType(3);
        }
        long id = model.getId();
        Runnable run;
        // Action 4 reports with code 2 and, on failure, retries the download click with false.
        // Actions 5 and 7 report with code 1: 5 falls back to the install click, and 7 posts the
        // stored runnable on failure or also sends a click event on success.
        switch (action) {
            case 4:
                if (!success) {
                    recordResult(id, false, 2);
                    controller.handleDownloadClick(false);
                    return;
                }
                recordResult(id, true, 2);
                return;
            case 5:
                if (!success) {
                    recordResult(id, false, 1);
                    controller.onInstallClick(false);
                    return;
                }
                recordResult(id, true, 1);
                return;
            case 7:
                run = this.runnables.remove(id);
                if (!success) {
                    if (run != null) {
                        AdDownloadRecorder.getInstance().getHandler().post(run);
                    }
                    recordResult(id, false, 1);
                    return;
                }
                AdEventSender.getInstance().sendClickEvent(id, 1);
                recordResult(id, true, 1);
                return;
            default:
                return;
        }
    }

    /**
     * Value handed to ClickDispatcher as the check timeout, read from settings with 1200 when the
     * key is absent.
     */
    public long getTimeout() {
        return AdSdkContext.getSettings().optLong(xorDecrypt("", ""),
                1200L);
    }
}
