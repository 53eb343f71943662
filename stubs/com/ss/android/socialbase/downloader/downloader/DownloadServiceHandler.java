// Stand-in for the download engine's service handler (ad SDK download engine, not rebuilt): no binder, a start is ignored.
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * The handler that DownloadService hosts: the tasks live in Downloader's memory, so the service only keeps
 * the process up while it runs.
 */
public class DownloadServiceHandler implements IDownloadServiceHandler {
    private WeakReference<Service> service;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void setDownloadService(WeakReference<Service> service) {
        this.service = service;
    }

    public Service getDownloadService() {
        return service == null ? null : service.get();
    }

    @Override
    public void onDestroy() {
        service = null;
    }

    @Override
    public void onStartCommandOnMainThread() {
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }
}
