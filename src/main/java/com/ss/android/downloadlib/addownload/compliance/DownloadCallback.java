package com.ss.android.downloadlib.addownload.compliance;

import androidx.annotation.Nullable;

/**
 * The answer of a request to the ad server.
 */
public interface DownloadCallback {
    void onSuccess(int code, @Nullable String response, @Nullable Throwable throwable);

    void onFailed(int code, @Nullable String response, @Nullable Throwable throwable);
}
