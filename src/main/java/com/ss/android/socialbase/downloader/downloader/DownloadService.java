/*
 * Delegates this Android Service's lifecycle to an IDownloadServiceHandler supplied by
 * DownloadComponentManager. onCreate sets the app context, fetches the handler and gives it a weak
 * reference to this service. onBind, onStartCommand and onDestroy forward to that handler.
 * onStartCommand runs a main-thread hook, then queues the handler's real start work on the CPU
 * executor. onDestroy clears the field, so queued work reads it into a local and skips the call
 * when it is null.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.logger.Logger;

import app.security.tamper.XorStringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    public IDownloadServiceHandler downloadServiceHandler;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, XorStringDecoder.xorDecrypt("", "") + (downloadServiceHandler != null));
        if (downloadServiceHandler != null) {
            return downloadServiceHandler.onBind(intent);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // DownloadComponentManager 初始化mContext
        DownloadComponentManager.setAppContext(this);
        downloadServiceHandler = DownloadComponentManager.getDownloadServiceHandler();
        // The weak reference lets the handler reach the service without keeping it reachable after
        // it is destroyed.
        downloadServiceHandler.setDownloadService(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        if (Logger.debug()) {
            Logger.d(TAG, XorStringDecoder.xorDecrypt("", ""));
        }
        // The field is nulled after notifying the handler, so executor tasks still queued find
        // null and do nothing.
        if (downloadServiceHandler != null) {
            downloadServiceHandler.onDestroy();
            downloadServiceHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Logger.debug()) {
            Logger.d(TAG, XorStringDecoder.xorDecrypt("", ""));
        }
        // This relies on onCreate having set the handler, and Android runs onCreate before
        // onStartCommand.
        downloadServiceHandler.onStartCommandOnMainThread();
        ExecutorService executorService = DownloadComponentManager.getCPUThreadExecutor();
        // If no executor is available, the handler's background onStartCommand is skipped for this
        // start.
        if (executorService != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Reading the field once into a local keeps a concurrent onDestroy from
                    // nulling it between the check and the call.
                    IDownloadServiceHandler handler = downloadServiceHandler;
                    if (handler != null) {
                        handler.onStartCommand(intent, flags, startId);
                    }
                }
            });
        }

        // START_NOT_STICKY leaves the service stopped if the system kills it.
        // START_REDELIVER_INTENT restarts it and redelivers the last intent.
        if (DownloadComponentManager.notAutoRebootService()) {
            return START_NOT_STICKY;
        } else {
            return START_REDELIVER_INTENT;
        }
    }
}
