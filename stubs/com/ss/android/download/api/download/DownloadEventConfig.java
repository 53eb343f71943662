// Stand-in for the ad SDK's download event config API (an ad service type, not rebuilt).
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
    String getClickButtonTag();

    String getRefer();

    boolean isEnableV3Event();
}
