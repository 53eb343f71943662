// Stand-in for the download engine's process dispatcher (ad SDK download engine, not rebuilt): click callbacks by task.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-task notification click callbacks, and whether a paused task can be resumed in place.
 */
public class DownloadProcessDispatcher {
    private static final DownloadProcessDispatcher INSTANCE = new DownloadProcessDispatcher();
    private final Map<Integer, INotificationClickCallback> clickCallbacks = new ConcurrentHashMap<>();

    public static DownloadProcessDispatcher getInstance() {
        return INSTANCE;
    }

    public INotificationClickCallback getNotificationClickCallback(int id) {
        return clickCallbacks.get(id);
    }

    public boolean canResume(int id) {
        Context context = DownloadComponentManager.getAppContext();
        DownloadInfo info = context == null ? null : Downloader.getInstance(context).getDownloadInfo(id);
        return info != null && info.getStatus() == -2;
    }
}
