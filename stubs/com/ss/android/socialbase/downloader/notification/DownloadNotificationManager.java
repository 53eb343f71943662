// Stand-in for the download engine's notification registry (ad SDK download engine, not rebuilt): id -> item.
package com.ss.android.socialbase.downloader.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadNotificationManager {
    private static final DownloadNotificationManager INSTANCE = new DownloadNotificationManager();
    private final Map<Integer, AbsNotificationItem> items = new ConcurrentHashMap<>();

    public static DownloadNotificationManager getInstance() {
        return INSTANCE;
    }

    public void addNotification(AbsNotificationItem item) {
        if (item != null) {
            items.put(item.getId(), item);
        }
    }

    public AbsNotificationItem getNotificationItem(int id) {
        return items.get(id);
    }

    public void hideNotification(int id) {
        Context context = DownloadComponentManager.getAppContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(id);
        }
    }

    public void cancelNotification(int id) {
        hideNotification(id);
        items.remove(id);
    }
}
