/*
 * On false the caller goes on at once. On true the callback may never run, as when the keep button
 * is picked.
 */
package com.ss.android.downloadlib.addownload.prompt;

import com.ss.android.downloadad.api.model.DownloadAdRecord;

/**
 * One prompt before a download is paused; true when it took over and calls the callback itself.
 */
public interface PromptHandler {
    boolean handle(DownloadAdRecord adRecord, int downloadStatus, ProceedCallback callback);
}
