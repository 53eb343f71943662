/*
 * Answers false to the package-mismatch check for every task, so nothing here ever blocks an
 * install whose package name differs.
 */
package com.ss.android.downloadlib.action;

import com.ss.android.socialbase.appdownloader.depend.ExtendedDownloadDepend;

/**
 * The download hooks handed to the app downloader: an APK whose package differs from the ad's is installed all the same.
 */
public class DownloadCallbackAdapter implements ExtendedDownloadDepend {
    @Override
    public boolean isPackageMismatchIntercepted() {
        return false;
    }
}
