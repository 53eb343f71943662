// Stand-in for the ad SDK's result callback (not rebuilt).
package com.ss.android.download.api.config;

public interface ResultCallback {
    void onSuccess();

    void onFailure(String message);
}
