// Stand-in for the host's controller provider (a host hook, not rebuilt).
package com.ss.android.download.api.config;

import com.ss.android.download.api.AdDownloadController;

public interface DownloadControllerProvider {
    boolean hasController(String key);

    AdDownloadController getController(String key);
}
