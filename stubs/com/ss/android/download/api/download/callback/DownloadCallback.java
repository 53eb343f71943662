// Stand-in for the ad SDK's request callback (a host hook, not rebuilt).
package com.ss.android.download.api.download.callback;

public interface DownloadCallback {
    void onSuccess(int code, String response, Throwable throwable);

    void onFailed(int code, String response, Throwable throwable);
}
