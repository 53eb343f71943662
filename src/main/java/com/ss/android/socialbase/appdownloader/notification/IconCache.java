package com.ss.android.socialbase.appdownloader.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A task's icon for its notification: the icon URL by download id, and the bitmap once loaded in the background.
 */
public class IconCache {
    private static final IconCache INSTANCE = new IconCache();
    private final Map<Integer, String> iconUrls = new ConcurrentHashMap<>();
    private final Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public String getIconUrl(int id) {
        return iconUrls.get(id);
    }

    public void putIconUrl(final int id, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        iconUrls.put(id, url);
        DownloadComponentManager.submitIOTask(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            bitmaps.put(id, bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    public Bitmap getBitmap(int id) {
        return bitmaps.get(id);
    }
}
