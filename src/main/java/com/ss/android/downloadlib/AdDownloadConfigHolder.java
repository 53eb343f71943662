package com.ss.android.downloadlib;

import com.ss.android.download.api.config.DownloadControllerProvider;

/**
 * Holds the download controllers that the host provides by key.
 */
public class AdDownloadConfigHolder {
    private static final AdDownloadConfigHolder INSTANCE = new AdDownloadConfigHolder();
    private DownloadControllerProvider controllerProvider;

    public static AdDownloadConfigHolder getInstance() {
        return INSTANCE;
    }

    public DownloadControllerProvider getControllerProvider() {
        return controllerProvider;
    }

    public void setControllerProvider(DownloadControllerProvider provider) {
        controllerProvider = provider;
    }
}
