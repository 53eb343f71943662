// Stand-in for the ad SDK's download controller (an ad service type, not rebuilt): a plain value.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

public class AdDownloadController implements DownloadController {
    private boolean enableBackDialog;
    private int linkMode;
    private int downloadMode;
    private boolean enableShowComplianceDialog = true;
    private boolean autoDownloadOnCardShow;
    private boolean enableNewActivity = true;
    private boolean enableAH = true;
    private boolean enableAM = true;
    private boolean enableMultipleDownload;
    private boolean shouldUseNewWebView;

    @Override
    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    @Override
    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public void setEnableNewActivity(boolean enable) {
        this.enableNewActivity = enable;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return enableShowComplianceDialog;
    }

    @Override
    public boolean isAutoDownloadOnCardShow() {
        return autoDownloadOnCardShow;
    }

    @Override
    public boolean enableNewActivity() {
        return enableNewActivity;
    }

    @Override
    public boolean enableAH() {
        return enableAH;
    }

    @Override
    public boolean enableAM() {
        return enableAM;
    }

    public static class Builder {
        private final AdDownloadController controller = new AdDownloadController();

        public Builder setIsEnableBackDialog(boolean enableBackDialog) {
            controller.enableBackDialog = enableBackDialog;
            return this;
        }

        public Builder setLinkMode(int linkMode) {
            controller.linkMode = linkMode;
            return this;
        }

        public Builder setDownloadMode(int downloadMode) {
            controller.downloadMode = downloadMode;
            return this;
        }

        public Builder setEnableShowComplianceDialog(boolean enable) {
            controller.enableShowComplianceDialog = enable;
            return this;
        }

        public Builder setIsAutoDownloadOnCardShow(boolean autoDownloadOnCardShow) {
            controller.autoDownloadOnCardShow = autoDownloadOnCardShow;
            return this;
        }

        public Builder setEnableNewActivity(boolean enableNewActivity) {
            controller.enableNewActivity = enableNewActivity;
            return this;
        }

        public Builder setIsEnableMultipleDownload(boolean enableMultipleDownload) {
            controller.enableMultipleDownload = enableMultipleDownload;
            return this;
        }

        public Builder setShouldUseNewWebView(boolean shouldUseNewWebView) {
            controller.shouldUseNewWebView = shouldUseNewWebView;
            return this;
        }

        public Builder setEnableAH(boolean enableAH) {
            controller.enableAH = enableAH;
            return this;
        }

        public Builder setEnableAM(boolean enableAM) {
            controller.enableAM = enableAM;
            return this;
        }

        public AdDownloadController build() {
            return controller;
        }
    }
}
