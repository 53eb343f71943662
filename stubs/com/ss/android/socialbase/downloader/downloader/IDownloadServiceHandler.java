// Stand-in for the download engine's service handler type (ad SDK download engine, not rebuilt).
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

public interface IDownloadServiceHandler {
    IBinder onBind(Intent intent);

    void setDownloadService(WeakReference<Service> service);

    void onDestroy();

    void onStartCommandOnMainThread();

    void onStartCommand(Intent intent, int flags, int startId);
}
