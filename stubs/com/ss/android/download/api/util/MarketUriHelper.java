// Stand-in for the ad SDK's app-store URI helper (not rebuilt): market://details?id=<package>.
package com.ss.android.download.api.util;

import android.net.Uri;

public final class MarketUriHelper {
    public static boolean isMarketUri(Uri uri) {
        return uri != null && "market".equals(uri.getScheme());
    }

    public static String getPackageName(Uri uri) {
        return uri == null ? null : uri.getQueryParameter("id");
    }
}
