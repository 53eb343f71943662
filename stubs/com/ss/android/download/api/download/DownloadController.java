// Stand-in for the ad SDK's download controller API (an ad service type, not rebuilt).
package com.ss.android.download.api.download;

public interface DownloadController {
    boolean isEnableBackDialog();

    int getLinkMode();

    void setLinkMode(int linkMode);

    int getDownloadMode();

    void setDownloadMode(int downloadMode);

    boolean enableShowComplianceDialog();

    boolean isAutoDownloadOnCardShow();

    boolean enableNewActivity();

    void setEnableNewActivity(boolean enable);

    boolean enableAH();

    boolean enableAM();
}
