/*
 * Holds process-wide cleanup bookkeeping in a lazily created singleton. It keeps the time of the
 * last disk clean, which DiskSpaceCleaner reads and stamps to throttle cleans, and a map of
 * callbacks keyed by download URL that DownloadCompleteTask fills. Its static deleteFile helpers
 * remove a download's saved file from disk, but only when that download's setting flag is nonzero.
 */
package com.ss.android.downloadlib.addownload.cleanup;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import text.codec.util.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CleanupState {
    /**
     * Being volatile, together with the double-checked locking in getInstance, lets other threads
     * see a fully built instance, and the lock is taken only while INSTANCE is still null.
     */
    private static volatile CleanupState INSTANCE;

    private ConcurrentHashMap<String, CleanupCallback> callbacks = new ConcurrentHashMap<String, CleanupCallback>();
    /**
     * Zero means no clean has run in this process, so the elapsed time DiskSpaceCleaner computes
     * from it is huge and the first clean passes its interval check.
     */
    private long lastCleanTime = 0;
    private HashMap<String, Integer> counts = new HashMap<String, Integer>();
    private List<String> names = new CopyOnWriteArrayList<String>();

    public static CleanupState getInstance() {
        if (INSTANCE == null) {
            synchronized (CleanupState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CleanupState();
                }
            }
        }
        return INSTANCE;
    }

    @WorkerThread
    public static void deleteFile(DownloadAdRecord downloadAdRecord) {
        // Records with a missing or non-positive ad id are dropped before any downloader lookup.
        if (downloadAdRecord == null || downloadAdRecord.getAdId() <= 0) {
            return;
        }
        DownloadInfo info = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(downloadAdRecord.getTriggerType());
        if (info == null) {
            return;
        }
        deleteFile(info);
    }

    @WorkerThread
    public static void deleteFile(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        // Deletion is opt-in per download: a missing setting defaults to 0, which leaves the file
        // in place.
        boolean autoDelete = DownloadSetting.obtain(downloadInfo.getId()).optInt(StringDecoder.decode("", ""), 0) != 0;
        if (!autoDelete) {
            return;
        }
        try {
            // The saved file is taken as save directory joined with the file name; only a regular
            // file there is deleted, and any exception is printed rather than thrown.
            String path = downloadInfo.getSavePath() + File.separator + downloadInfo.getName();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCallback(String url) {
        if (!TextUtils.isEmpty(url)) {
            callbacks.remove(url);
        }
    }

    /**
     * A later add for the same URL replaces the earlier callback, and empty or null URLs are
     * ignored.
     */
    public void addCallback(String url, CleanupCallback downloadCallback) {
        if (!TextUtils.isEmpty(url)) {
            callbacks.put(url, downloadCallback);
        }
    }

    /**
     * An empty or null key gives 0, as does a key with no entry.
     */
    public int getCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        if (counts == null) {
            counts = new HashMap<>();
        }
        if (counts.containsKey(key)) {
            return counts.get(key);
        }
        return 0;
    }

    public long getLastCleanTime() {
        return lastCleanTime;
    }

    /**
     * DiskSpaceCleaner stamps this at the start of a clean attempt, before measuring space, so the
     * throttle window counts from when cleaning began.
     */
    public void updateLastCleanTime() {
        lastCleanTime = System.currentTimeMillis();
    }
}
