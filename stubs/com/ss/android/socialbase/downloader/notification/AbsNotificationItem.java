// Stand-in for the download engine's notification item base (ad SDK download engine, not rebuilt):
// keeps a task's notification state and posts through NotificationManagerCompat.
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsNotificationItem {
    private final int id;
    private String title;
    private int status;
    private long curBytes;
    private long totalBytes;
    private final long firstShowTime = System.currentTimeMillis();
    private int clickInstallTimes;
    private boolean ongoing;
    protected Notification notification;

    public AbsNotificationItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public int getClickInstallTimes() {
        return clickInstallTimes;
    }

    public void recordClickInstall() {
        clickInstallTimes++;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    public void refreshStatus(int status, BaseException exception, boolean waitingWifi, boolean force) {
        if (force || this.status != status) {
            this.status = status;
            updateNotification(exception, waitingWifi);
        }
    }

    public abstract void updateNotification(BaseException exception, boolean waitingWifi);

    public void updateNotificationItem(DownloadInfo info) {
        if (info != null) {
            title = info.getTitle();
            status = info.getStatus();
            curBytes = info.getCurBytes();
            totalBytes = info.getTotalBytes();
        }
    }

    public void notify(Notification notification) {
        Context context = DownloadComponentManager.getAppContext();
        if (context != null && notification != null) {
            NotificationManagerCompat.from(context).notify(id, notification);
        }
    }
}
