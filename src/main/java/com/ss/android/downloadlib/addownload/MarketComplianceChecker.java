package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;

/**
 * Whether an ad's download goes through an app market, and when the market compliance dialog is shown.
 */
public final class MarketComplianceChecker {
    private MarketComplianceChecker() {
    }

    // Link mode 2 sends the download to an app market.
    public static boolean isMarketAllowed(int linkMode) {
        return linkMode == 2;
    }

    public static boolean isMarket(DownloadModel model) {
        return model instanceof AdDownloadModel && model.isAd() && isMarketAllowed(((AdDownloadModel) model).getLinkMode());
    }

    public static boolean shouldShowComplianceDialog(DownloadModel model, IDownloadButtonClickListener listener) {
        return isMarket(model) && listener != null;
    }

    public static boolean shouldShowFailedDialog(DownloadModel model, IDownloadButtonClickListener listener) {
        return isMarket(model) && listener != null;
    }
}
