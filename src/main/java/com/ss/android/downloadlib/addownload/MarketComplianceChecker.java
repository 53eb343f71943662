/*
 * Static checks that decide whether an ad's download URL points at an app market, and when the
 * compliance and failure dialogs apply.
 */
package com.ss.android.downloadlib.addownload;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.util.MarketUriHelper;
import com.ss.android.downloadad.api.download.AdDownloadModel;

/**
 * Whether an ad's download is an app market link, and when the market compliance dialog is shown.
 */
public final class MarketComplianceChecker {
    private MarketComplianceChecker() {
    }

    // Link mode 1: the ad may open its app by deep link or the market.
    public static boolean isMarketAllowed(int linkMode) {
        return linkMode == 1;
    }

    public static boolean isMarket(DownloadModel model) {
        // Only an AdDownloadModel counts. An empty URL is rejected before Uri.parse runs, and the
        // market test itself is left to MarketUriHelper.
        return model instanceof AdDownloadModel && !TextUtils.isEmpty(model.getDownloadUrl()) && MarketUriHelper.isMarketUri(Uri.parse(model.getDownloadUrl()));
    }

    /**
     * Both dialog checks use the same rule, a market link plus a button listener to report to;
     * without a listener neither dialog is shown.
     */
    public static boolean shouldShowComplianceDialog(DownloadModel model, IDownloadButtonClickListener listener) {
        return isMarket(model) && listener != null;
    }

    public static boolean shouldShowFailedDialog(DownloadModel model, IDownloadButtonClickListener listener) {
        return isMarket(model) && listener != null;
    }
}
