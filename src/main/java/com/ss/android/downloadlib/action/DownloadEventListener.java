/*
 * Relays each install status report to AdEventSender.sendStatusEvent with the task and its
 * exception; the status code is not passed on.
 */
package com.ss.android.downloadlib.action;

import android.content.Context;

import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.appdownloader.depend.InstallStatusMonitor;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Sends the install state of a finished download as the ad's status event.
 */
public class DownloadEventListener implements InstallStatusMonitor {
    private final Context context;

    public DownloadEventListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStatus(DownloadInfo info, BaseException exception, int status) {
        // DownloadReportListener makes the same sender call for cancels, with a null exception.
        AdEventSender.getInstance().sendStatusEvent(info, exception);
    }
}
