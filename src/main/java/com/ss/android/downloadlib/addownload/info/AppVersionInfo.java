/*
 * Built by AdDataUtils.buildVersionInfo: it holds the installed version code, 0 when the app is
 * absent, and whether that code reaches the ad's.
 */
package com.ss.android.downloadlib.addownload.info;

/**
 * The installed version of an ad's app and whether it already meets the ad's version.
 */
public class AppVersionInfo {
    private final int versionNumber;
    private final boolean allowed;

    public AppVersionInfo(int versionNumber, boolean allowed) {
        this.versionNumber = versionNumber;
        this.allowed = allowed;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
