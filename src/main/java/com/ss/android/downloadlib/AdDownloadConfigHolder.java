/*
 * Process-wide singleton, created when the class loads, that hands out the host's
 * DownloadControllerProvider.
 */
package com.ss.android.downloadlib;

import com.ss.android.download.api.config.DownloadControllerProvider;

/**
 * Holds the download controllers that the host provides by key (a host that sets none leaves the default controller).
 */
public class AdDownloadConfigHolder {
    private static final AdDownloadConfigHolder INSTANCE = new AdDownloadConfigHolder();
    /**
     * Starts as null, and getControllerProvider returns it unchanged.
     */
    private DownloadControllerProvider controllerProvider;

    public static AdDownloadConfigHolder getInstance() {
        return INSTANCE;
    }

    public DownloadControllerProvider getControllerProvider() {
        return controllerProvider;
    }
}
