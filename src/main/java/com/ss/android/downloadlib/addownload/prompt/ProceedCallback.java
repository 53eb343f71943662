/*
 * Called with the same record by a prompt that took over, once the user lets the pause go on.
 */
package com.ss.android.downloadlib.addownload.prompt;

import com.ss.android.downloadad.api.model.DownloadAdRecord;

/**
 * Goes on with the pause once the prompts let it.
 */
public interface ProceedCallback {
    void proceed(DownloadAdRecord adRecord);
}
