// Stand-in for the ad SDK's device environment values (not rebuilt): ROM brand from android.os.Build, the host
// app's version, the Android app store; no vendor install service, and the server-set switches off.
package com.ss.android.socialbase.appdownloader.envcheck;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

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

    private static PackageInfo hostPackage() {
        Context context = DownloadComponentManager.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = hostPackage();
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = hostPackage();
        return info == null ? 0 : info.versionCode;
    }

    public static String getRequiredPermission() {
        return Manifest.permission.REQUEST_INSTALL_PACKAGES;
    }

    public static String getMarketPackage() {
        return "com.android.vending";
    }

    public static boolean isPrimaryEnv() {
        return false;
    }

    public static boolean isSecondaryEnv() {
        return false;
    }

    public static boolean isDeviceInfoEnabled() {
        return false;
    }

    public static boolean isMarketBypassed() {
        return false;
    }

    public static boolean isStrategyOn() {
        return false;
    }

    public static boolean isKllkEnabled() {
        return false;
    }

    public static boolean isBackgroundEnabled() {
        return false;
    }

    public static boolean isUrlReportEnabled() {
        return false;
    }
}
