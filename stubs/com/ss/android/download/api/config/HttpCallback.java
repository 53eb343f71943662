// Stand-in for the host's HTTP callback (a host hook, not rebuilt).
package com.ss.android.download.api.config;

public interface HttpCallback {
    void onResponse(String response);

    void onError(Throwable error);
}
