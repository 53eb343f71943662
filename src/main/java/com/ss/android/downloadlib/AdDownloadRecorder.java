/*
 * Keeps one AdDownloadController2 per download URL in a concurrent map, shared through one
 * instance created when the class loads. bindDownload must come before any start call for a URL,
 * because the start methods only look the controller up and never create it. setDownloadEnabled
 * can switch a URL off, which blocks start calls for it while binding still works. Once
 * updateDownloadStatus drops a controller, the next bind for that URL creates a fresh one.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.callback.DownloadCallback;
import com.ss.android.downloadlib.addownload.AdDownloadController2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download buttons by download url: binding makes or reuses one, a start sets its event config and controller
 * and clicks it, a status update removes a listener and drops a button that has none left.
 */
public class AdDownloadRecorder {
    private static final AdDownloadRecorder INSTANCE = new AdDownloadRecorder();
    /**
     * Keyed by the exact download URL string, so models with the same URL share one controller.
     */
    private final Map<String, AdDownloadController2> controllers = new ConcurrentHashMap<>();
    /**
     * Start requests for URLs in this set are ignored; binding is not affected.
     */
    private final Set<String> disabledUrls = ConcurrentHashMap.newKeySet();
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Main-looper handler offered to callers that need to post work to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AdDownloadRecorder getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public AdDownloadController2 getController(String url) {
        // Empty or null URLs never match, which turns the start methods and updateDownloadStatus
        // into no-ops for them.
        return TextUtils.isEmpty(url) ? null : controllers.get(url);
    }

    public void registerListener(DownloadCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void bindDownload(Context context, int listenerId, DownloadStatusChangeListener listener, DownloadModel model) {
        if (model == null || TextUtils.isEmpty(model.getDownloadUrl())) {
            return;
        }
        // A second bind for the same URL reuses this controller, binding the new context, listener
        // and model and calling start again.
        AdDownloadController2 controller = controllers.get(model.getDownloadUrl());
        if (controller == null) {
            controller = new AdDownloadController2();
            controllers.put(model.getDownloadUrl(), controller);
        }
        // Context, listener and model are bound before start so that start works with the binding
        // from this call.
        controller.bindContext(context);
        controller.registerListener(listenerId, listener);
        controller.bindModel(model);
        controller.start();
    }

    public void updateDownloadStatus(String url, int listenerId) {
        AdDownloadController2 controller = getController(url);
        // The URL's controller is dropped only when removeListener returns true; otherwise it
        // stays for the listeners still bound.
        if (controller != null && controller.removeListener(listenerId)) {
            controllers.remove(url);
        }
    }

    public void startDownload(String url, long downloadId, int clickType, DownloadEventConfig eventConfig, DownloadController downloadController) {
        // Both short forms pass null for the listeners they lack, so each start clears any item or
        // button listener left from an earlier click.
        startDownloadWithItemClick(url, downloadId, clickType, eventConfig, downloadController, null, null);
    }

    public void startDownloadWithButton(String url, long downloadId, int clickType, DownloadEventConfig eventConfig,
                                        DownloadController downloadController, IDownloadButtonClickListener buttonClickListener) {
        startDownloadWithItemClick(url, downloadId, clickType, eventConfig, downloadController, null, buttonClickListener);
    }

    public void startDownloadWithItemClick(String url, long downloadId, int clickType, DownloadEventConfig eventConfig,
                                           DownloadController downloadController, OnItemClickListener itemClickListener,
                                           IDownloadButtonClickListener buttonClickListener) {
        AdDownloadController2 controller = getController(url);
        // A start for a URL that was never bound, or that is disabled, is silently dropped.
        if (controller == null || disabledUrls.contains(url)) {
            return;
        }
        // Everything is bound before handleClick, so the click sees this call's id, config and
        // listeners rather than those of an earlier start.
        controller.setDownloadId(downloadId);
        controller.bindEventConfig(eventConfig);
        controller.bindController(downloadController);
        controller.setItemClickListener(itemClickListener);
        controller.setButtonClickListener(buttonClickListener);
        controller.handleClick(clickType);
    }

    public void setDownloadEnabled(String url, boolean enabled) {
        // Empty URLs are ignored and so can never be disabled; enabling a URL that was never
        // disabled changes nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (enabled) {
            disabledUrls.remove(url);
        } else {
            disabledUrls.add(url);
        }
    }
}
