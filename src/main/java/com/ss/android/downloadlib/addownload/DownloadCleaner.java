/*
 * Removes a download's file and stored data when a setting enables it, then informs the user and
 * the owning controller on the main thread. cleanDownload deletes the file, clears the
 * downloader's data for the id, and posts a runnable that shows a toast and calls notifyIdle on
 * the controller registered for the URL.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.AdDownloadRecorder;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.io.File;

public class DownloadCleaner {
    private static volatile DownloadCleaner instance = null;
    /**
     * Main-looper handler, created lazily by the first cleanDownload call that passes both checks.
     */
    private Handler handler = null;

    public static DownloadCleaner getInstance() {
        if (instance == null) {
            synchronized (DownloadCleaner.class) {
                if (instance == null) {
                    instance = new DownloadCleaner();
                }
            }
        }
        return instance;
    }

    public void cleanDownload(Context context, DownloadInfo info) {
        if (!isEnabled()) {
            return;
        }
        if (info == null) {
            return;
        }
        // A failed deletion is caught and printed, so the downloader data is still cleared and the
        // UI is still updated.
        try {
            File f = new File(info.getSavePath(), info.getName());
            if (f.isFile() && f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        final String url = info.getUrl();
        Downloader.getInstance(context).clearDownloadData(info.getId());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String tag;
                tag = xorDecrypt("", "");
                AdSdkContext.getUiFactory().showToast(3,
                        AdSdkContext.getContext(), null, tag, null, 0);
                AdDownloadController2 control = AdDownloadRecorder.getInstance().getController(url);
                if (control != null) {
                    control.notifyIdle();
                }
            }
        });
    }

    /**
     * Cleaning is enabled only when the setting equals 1; a missing key reads as 0 and disables
     * it.
     */
    public boolean isEnabled() {
        return AdSdkContext.getSettings().optInt(xorDecrypt("", ""), 0) == 1;
    }
}
