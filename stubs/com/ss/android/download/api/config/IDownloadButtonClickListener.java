// Stand-in for the host's download button hook (a host hook, not rebuilt).
package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {
    void handleMarketFailedComplianceDialog();

    void handleComplianceDialog(boolean isMarket);
}
