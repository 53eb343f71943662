/*
 * Sends an ad record's download request through an ordered list of prompt handlers. The first
 * handler that intercepts takes over; otherwise the callback's proceed runs at once. A single
 * shared instance is built lazily and fills the list in a fixed order, so earlier handlers get the
 * first chance. Handlers only run for downloads whose mime type matches a decoded constant, and
 * every other path ends in proceed on the given callback.
 */
package com.ss.android.downloadlib.addownload.prompt;

import android.content.Context;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.AdDownloadActions;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DownloadPromptChain {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * chain.
     */
    private static volatile DownloadPromptChain instance;
    private List<PromptHandler> handlers = new ArrayList<>();

    private DownloadPromptChain() {
        handlers.add(new RecentDownloadPrompt());
        handlers.add(new OptionalPrompt());
        handlers.add(new ProgressPrompt());
        handlers.add(new LargeFilePrompt());
    }

    public static DownloadPromptChain getInstance() {
        if (instance == null) {
            synchronized (DownloadPromptChain.class) {
                if (instance == null) {
                    instance = new DownloadPromptChain();
                }
            }
        }
        return instance;
    }

    public void handle(final DownloadAdRecord adRecord, final int downloadStatus, ProceedCallback listener) {
        if (handlers == null || handlers.size() == 0 || adRecord == null) {
            listener.proceed(adRecord);
            return;
        }
        // The download is looked up by the record's URL; when none is found, no handler runs and
        // the request proceeds.
        final DownloadInfo downloadInfo = AdDownloadActions.getInstance((Context) null).getDownloadInfo(adRecord.getDownloadUrl());
        if (downloadInfo != null && XorStringDecoder.xorDecrypt("", "").equals(downloadInfo.getMimeType())) {
            DownloadSetting downloadSettings = DownloadSetting.obtain(adRecord.getTriggerType());
            boolean loopInterceptEnable = downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1;
            // Unless the setting enables all handlers, only OptionalPrompt may intercept
            for (PromptHandler handler : handlers) {
                if (loopInterceptEnable || handler instanceof OptionalPrompt) {
                    // A handler that returns true owns the callback from then on, and this method
                    // never calls proceed after that, so an intercepting handler must call it
                    // itself or the request stops.
                    if (handler.handle(adRecord, downloadStatus, listener)) {
                        return;
                    }
                }
            }
            listener.proceed(adRecord);
        } else {
            listener.proceed(adRecord);
        }
    }
}
