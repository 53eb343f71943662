// Stand-in for the download engine's notification service (ad SDK download engine, not rebuilt): the target of
// DownloadReceiver's broadcasts; the tasks live in Downloader's memory, so it has nothing to refresh or stop.
package com.ss.android.socialbase.downloader.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadNotificationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }
}
