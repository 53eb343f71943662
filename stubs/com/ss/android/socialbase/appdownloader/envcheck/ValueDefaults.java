// Stand-in for the ad SDK's device environment checks (not rebuilt): ROM brand from android.os.Build,
// and no vendor install service.
package com.ss.android.socialbase.appdownloader.envcheck;

import android.os.Build;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;

public final class ValueDefaults {
    public static boolean isOppoRom() {
        return DownloadConstants.LOWER_OPPO.equalsIgnoreCase(Build.MANUFACTURER) || DownloadConstants.LOWER_OPPO.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSupportedRom() {
        return isOppoRom();
    }

    public static boolean isInstallServiceAvailable() {
        return false;
    }

    public static boolean isInstallServiceFallbackAvailable() {
        return false;
    }
}
