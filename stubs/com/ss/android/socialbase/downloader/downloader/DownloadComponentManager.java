// Stand-in for the download engine's shared parts (ad SDK download engine, not rebuilt): context, executors, listeners.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadEventListener;
import com.ss.android.socialbase.downloader.impls.DefaultDownloadCache;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.monitor.IDownloadMonitorListener;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download stack's shared parts: the app context, the executors, the listener slots and the service handler.
 */
public final class DownloadComponentManager {
    private static volatile Context appContext;
    private static final ExecutorService CPU_EXECUTOR = Executors.newFixedThreadPool(2);
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();
    private static volatile IDownloadEventListener eventListener;
    private static volatile IDownloadMonitorListener monitorListener;
    private static final IDownloadServiceHandler SERVICE_HANDLER = new DownloadServiceHandler();
    private static final IDownloadCache DOWNLOAD_CACHE = new DefaultDownloadCache();

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    public static ExecutorService getCPUThreadExecutor() {
        return CPU_EXECUTOR;
    }

    public static void submitIOTask(Runnable task) {
        IO_EXECUTOR.execute(task);
    }

    public static IDownloadEventListener getEventListener() {
        return eventListener;
    }

    public static void setDownloadEventListener(IDownloadEventListener listener) {
        eventListener = listener;
    }

    public static IDownloadMonitorListener getDownloadMonitorListener() {
        return monitorListener;
    }

    public static IDownloadCache getDownloadCache() {
        return DOWNLOAD_CACHE;
    }

    /**
     * Opens a GET connection to the url with the given headers; the caller reads its stream.
     */
    public static IDownloadHttpConnection downloadWithConnection(boolean needDefaultHttpServiceBackUp, int maxBytes, String url,
                                                                 List<HttpHeader> headers) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) {
            for (HttpHeader header : headers) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
        }
        return new IDownloadHttpConnection() {
            @Override
            public InputStream getInputStream() throws IOException {
                return connection.getInputStream();
            }
        };
    }

    public static boolean needAutoRefreshUnSuccessTask() {
        return true;
    }

    public static boolean notAutoRebootService() {
        return true;
    }

    public static IDownloadServiceHandler getDownloadServiceHandler() {
        return SERVICE_HANDLER;
    }
}
