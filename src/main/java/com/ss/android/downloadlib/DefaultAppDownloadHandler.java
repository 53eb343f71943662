/*
 * Returns false for every install intent without reading it, so no install is ever handled here.
 */
package com.ss.android.downloadlib;

import android.content.Intent;

import com.ss.android.socialbase.appdownloader.depend.InstallAppHandler;

/**
 * Leaves the install of a finished APK to the system installer.
 */
public class DefaultAppDownloadHandler implements InstallAppHandler {
    @Override
    public boolean installApp(Intent intent) {
        return false;
    }
}
