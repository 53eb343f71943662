/*
 * Installer callback that looks up the ad behind a DownloadInfo. When it finds one, it records the
 * ad with DownloadDialogManager under the download id, together with the package name the
 * installer reports and the APK's path.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialogManager;
import com.ss.android.socialbase.appdownloader.depend.OpenInstallerListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * When the installer opens for an ad's APK, the ad is remembered as downloaded and not yet installed.
 */
public class AppDownloadListener implements OpenInstallerListener {
    @Override
    public void onOpenInstaller(DownloadInfo info, String packageName) {
        // Downloads with no cached ad record are ignored, so they leave no entry.
        DownloadAdRecord record = DownloadModelCache.getInstance().findAdModel(info);
        if (record != null) {
            DownloadDialogManager.getInstance().addOrReplaceRecord(info.getId(), record.getAdId(), record.getExtraValue(),
                    packageName, record.getAppName(), record.getLogExtra(), info.getTargetFilePath());
        }
    }
}
