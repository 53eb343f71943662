/*
 * Does the engine-side work for one AdDownloadController2. It adds the download task for the model
 * cached under downloadId, passes the task's state changes back through a main-thread handler, and
 * turns each DownloadInfo into the listeners' idle, active, paused, failed, installed or finished
 * callbacks. Every model, controller and deep-link lookup uses downloadId, which stays 0 until
 * bindDownloadId is called. startedTaskId records the task registerListener added; shouldRetry and
 * cancelPending read it, and clearInfo resets it.
 */
package com.ss.android.downloadlib.addownload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.download.api.config.ResultCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.click.DownloadClickHandler;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.MainThreadHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.AppTaskBuilder;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a download button does with the download engine: it starts, pauses, resumes or retries the task of the
 * bound model, opens the installed app instead, and turns the task's state into the listeners' callbacks.
 */
public class ActionHandler {
    /**
     * Only onQueryComplete calls back into the owner, to trigger an automatic click.
     */
    private final AdDownloadController2 owner;
    private long downloadId;
    /**
     * Engine id of the task registerListener added; 0 when none was added or after clearInfo.
     */
    private int startedTaskId;

    public ActionHandler(AdDownloadController2 owner) {
        this.owner = owner;
    }

    // Hands each state of a task to the button's main-thread handler (message 3).
    public static class HandlerDownloadListener implements IDownloadListener {
        private final MainThreadHandler handler;

        public HandlerDownloadListener(MainThreadHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onStatusChanged(DownloadInfo info) {
            // The message's obj is the DownloadInfo itself, which dispatchMessage casts back, so
            // the state is applied on the handler's thread rather than the engine's.
            handler.sendMessage(handler.obtainMessage(3, info));
        }
    }

    /**
     * Accepts listeners stored directly or behind a SoftReference and skips cleared references and
     * other types; a map holding one live listener, one cleared SoftReference and a String gives a
     * one-element list.
     */
    public static List<DownloadStatusChangeListener> toListenerList(Map<?, ?> listeners) {
        List<DownloadStatusChangeListener> result = new ArrayList<>();
        for (Object value : listeners.values()) {
            Object listener = value instanceof SoftReference ? ((SoftReference<?>) value).get() : value;
            if (listener instanceof DownloadStatusChangeListener) {
                result.add((DownloadStatusChangeListener) listener);
            }
        }
        return result;
    }

    public void bindDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getFilePath() {
        // A null or empty configured path falls back to the installer's default download folder.
        return TextUtils.isEmpty(AdSdkContext.getDownloadPath()) ? DownloadInstaller.getDefaultDownloadPath() : AdSdkContext.getDownloadPath();
    }

    // Adds the bound model's task to the engine; the task id, or 0 when there is nothing to download.
    public int registerListener(Context context, IDownloadListener listener) {
        DownloadModel model = DownloadModelCache.getInstance().getModel(downloadId);
        // Without a context or a cached model nothing is added, and startedTaskId keeps its
        // previous value.
        if (context == null || model == null) {
            return 0;
        }
        // Notifications are always on; Wi-Fi-only and the extra come from the model, and a null
        // extra stays null.
        AppTaskBuilder builder = new AppTaskBuilder(context, model.getDownloadUrl()).title(model.getName()).name(model.getName())
                .savePath(model.getFilePath()).mimeType(model.getMimeType()).packageName(model.getPackageName())
                .onlyWifi(model.isNeedWifi()).showNotification(true).iconUrl(model.getAppIcon())
                .extra(model.getExtra() == null ? null : model.getExtra().toString());
        startedTaskId = AppDownloadConfig.getInstance().addDownloadTask(builder);
        // An id of 0 means the engine added no task, so no listener is attached or notified.
        if (startedTaskId != 0) {
            Downloader.getInstance(context).setMainThreadListener(startedTaskId, listener);
            // The listener gets the task's current state at once instead of waiting for its next
            // change.
            listener.onStatusChanged(Downloader.getInstance(context).getDownloadInfo(startedTaskId));
        }
        return startedTaskId;
    }

    // A click on a running task pauses it, on a paused one resumes it, on a failed one restarts it.
    public void updateInfo(DownloadInfo info, boolean autoStart) {
        // A null info does nothing; -2 is resumed and -1 restarted, and any other status not
        // counted as downloading, such as -3, is left as it is.
        if (info == null) {
            return;
        }
        Downloader downloader = Downloader.getInstance(AdSdkContext.getContext());
        int status = info.getStatus();
        if (DownloadStatus.isDownloading(status)) {
            downloader.pause(info.getId());
        } else if (status == -2) {
            downloader.resume(info.getId());
        } else if (status == -1) {
            downloader.restart(info.getId());
        }
    }

    public boolean checkPending(DownloadInfo info) {
        // Negates AdDownloadManager.isNotStarted, so it is true for any task that check counts as
        // started.
        return !AdDownloadManager.isNotStarted(info);
    }

    // The host handles the click as an item click when no task could be started.
    public boolean shouldRetry(boolean hasActiveDownload) {
        // startedTaskId 0 with no active download gives true; any added task or an active download
        // gives false.
        return startedTaskId == 0 && !hasActiveDownload;
    }

    // A download the user just started does not wait for Wi-Fi.
    public void cancelPending() {
        // Looks the task up by startedTaskId and does nothing when the engine returns no info for
        // that id.
        DownloadInfo info = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(startedTaskId);
        if (info != null) {
            info.stopPauseReserveOnWifi();
        }
    }

    // Storage permission is needed for a public download folder before Android 10.
    public void setCallback(ResultCallback callback) {
        Context context = AdSdkContext.getContext();
        // From API 29 the callback always succeeds; below that, success needs a context and the
        // granted permission, so on API 28 without it onFailure receives WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 29 || (context != null && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            callback.onSuccess();
        } else {
            callback.onFailure(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    // Opens the ad's app by its deep link or package when there is one to open; true when the click was handled.
    public boolean handleAction(Context context, int action, boolean normalScene) {
        DownloadModel model = DownloadModelCache.getInstance().getModel(downloadId);
        // Unknown ids and non-ad models return false without trying to open anything.
        if (model == null || !model.isAd()) {
            return false;
        }
        boolean hasDeepLink = model.getDeepLink() != null && !TextUtils.isEmpty(model.getDeepLink().getOpenUrl());
        // With no non-empty open URL, the ad's package must already be installed before an open is
        // tried.
        if (!hasDeepLink && !AdDataUtils.isPackageInstalled(context, model.getPackageName())) {
            return false;
        }
        // The result is whatever the open attempt reports, using the params cached for this
        // downloadId.
        return DownloadClickHandler.tryOpenDeepLink(DownloadModelCache.getInstance().buildDownloadParams(downloadId));
    }

    public void applyState(DownloadInfo info, DownloadShortInfo shortInfo, List<DownloadStatusChangeListener> listeners) {
        // A null info counts as status 0, so every listener gets onIdle and shortInfo keeps its
        // old values.
        int status = info == null ? 0 : info.getStatus();
        if (info != null) {
            shortInfo.id = info.getId();
            shortInfo.currentBytes = info.getCurBytes();
            shortInfo.totalBytes = info.getTotalBytes();
        }
        // Scales by 100 before the integer division: 250 of 1000 bytes gives 25, and a zero or
        // negative total gives 0 instead of dividing.
        int percent = info == null || info.getTotalBytes() <= 0 ? 0 : (int) (info.getCurBytes() * 100 / info.getTotalBytes());
        for (DownloadStatusChangeListener listener : listeners) {
            // -3 is tested for an installed package before falling back to finished, so an
            // installed app gets onInstalled and never onDownloadFinished; statuses not matched
            // here get no callback.
            if (status == 0 || status == -4) {
                listener.onIdle();
            } else if (DownloadStatus.isDownloading(status)) {
                listener.onDownloadActive(shortInfo, percent);
            } else if (status == -2) {
                listener.onDownloadPaused(shortInfo, percent);
            } else if (status == -1) {
                listener.onDownloadFailed(shortInfo);
            } else if (status == -3 && AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), packageOf(info))) {
                listener.onInstalled(shortInfo);
            } else if (status == -3) {
                listener.onDownloadFinished(shortInfo);
            }
        }
    }

    // A task built from the url alone has no package: the bound ad's is taken.
    private String packageOf(DownloadInfo info) {
        DownloadModel model = DownloadModelCache.getInstance().getModel(downloadId);
        // The info's own package wins when non-empty; the model's is used only when the info has
        // none and a model is cached.
        return TextUtils.isEmpty(info.getPackageName()) && model != null ? model.getPackageName() : info.getPackageName();
    }

    // With no task yet, a controller that downloads on card show starts it now.
    public void onQueryComplete(DownloadInfo info) {
        DownloadController controller = DownloadModelCache.getInstance().getController(downloadId);
        // A non-null info means a task already exists, so no automatic click happens.
        if (info == null && controller != null && controller.isAutoDownloadOnCardShow()) {
            owner.handleDownloadClick(true);
        }
    }

    public void dispatchMessage(Message message, DownloadShortInfo shortInfo, Map<Integer, Object> listeners) {
        // Expects obj to be a DownloadInfo or null, as HandlerDownloadListener sends; the listener
        // map is flattened again for each message, so listeners added or cleared since the last
        // one are respected.
        applyState((DownloadInfo) message.obj, shortInfo, toListenerList(listeners));
    }

    public void clearInfo(DownloadInfo info) {
        // Only the stored task id is reset; the engine is not called and the task is left as it
        // is.
        startedTaskId = 0;
    }

    public void stopAction(DownloadInfo info) {
        if (info != null) {
            // Detaches the main-thread listener registerListener set, so that task's state stops
            // reaching this button; a null info does nothing.
            Downloader.getInstance(AdSdkContext.getContext()).removeTaskMainListener(info.getId());
        }
    }
}
