// Stand-in for the download engine's experiment switches (ad SDK server values, not rebuilt): all off.
package com.ss.android.socialbase.downloader.utils;

public final class DownloadExpSwitchCode {
    public static boolean isSwitchEnable(int code) {
        return false;
    }
}
