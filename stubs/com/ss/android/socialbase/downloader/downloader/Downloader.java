// Stand-in for the download engine's task manager (ad SDK download engine, not rebuilt): tasks in memory, nothing fetched.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadCacheSyncStatusListener;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download tasks, kept in memory by id: pause, resume, restart and cancel change a task's status;
 * nothing is fetched here.
 */
public class Downloader {
    private static volatile Downloader instance;
    private final Map<Integer, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final Map<Integer, IDownloadNotificationEventListener> notificationEventListeners = new ConcurrentHashMap<>();
    private final Map<Integer, IDownloadFileUriProvider> fileUriProviders = new ConcurrentHashMap<>();
    private final Map<Integer, IDownloadListener> mainListeners = new ConcurrentHashMap<>();

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    DownloadComponentManager.setAppContext(context);
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public int addTask(DownloadInfo info) {
        DownloadInfo old = tasks.get(info.getId());
        if (old == null || DownloadStatus.isDownloadOver(old.getStatus()) || old.getStatus() == -2) {
            // Status 1 only marks the task as running in this stub, and no bytes are ever fetched.
            // The library's download engine, by contrast, starts the transfer for the task.
            info.setStatus(1);
            info.updateDownloadTime();
            tasks.put(info.getId(), info);
            notifyStatus(info);
        }
        return info.getId();
    }

    public DownloadInfo getDownloadInfo(int id) {
        return tasks.get(id);
    }

    public DownloadInfo getDownloadInfo(String url, String savePath) {
        for (DownloadInfo info : tasks.values()) {
            if (info.getUrl() != null && info.getUrl().equals(url) && (savePath == null || savePath.equals(info.getSavePath()))) {
                return info;
            }
        }
        return null;
    }

    public void setDownloadNotificationEventListener(int id, IDownloadNotificationEventListener listener) {
        notificationEventListeners.put(id, listener);
    }

    public IDownloadNotificationEventListener getDownloadNotificationEventListener(int id) {
        return notificationEventListeners.get(id);
    }

    public IDownloadFileUriProvider getDownloadFileUriProvider(int id) {
        return fileUriProviders.get(id);
    }

    public void pause(int id) {
        DownloadInfo info = tasks.get(id);
        if (info != null && DownloadStatus.isDownloading(info.getStatus())) {
            // Only the stored status changes here, and the task's main listener is told of it. The
            // library's engine also stops the transfer, which this stub never started.
            info.setStatus(-2);
            notifyStatus(info);
        }
    }

    public void resume(int id) {
        DownloadInfo info = tasks.get(id);
        if (info != null && info.getStatus() == -2) {
            info.setStatus(1);
            notifyStatus(info);
        }
    }

    public void restart(int id) {
        DownloadInfo info = tasks.get(id);
        if (info != null && !DownloadStatus.isDownloading(info.getStatus())) {
            info.setCurBytes(0);
            info.setStatus(1);
            notifyStatus(info);
        }
    }

    public void cancel(int id) {
        cancel(id, true);
    }

    public void cancel(int id, boolean deleteFile) {
        DownloadInfo info = tasks.get(id);
        if (info != null) {
            info.setStatus(-4);
            notifyStatus(info);
            if (deleteFile && info.getTargetFilePath() != null) {
                new java.io.File(info.getTargetFilePath()).delete();
            }
        }
    }

    public void clearDownloadData(int id) {
        cancel(id, true);
        tasks.remove(id);
        notificationEventListeners.remove(id);
        fileUriProviders.remove(id);
        mainListeners.remove(id);
    }

    public void restartAllFailedDownloadTasks(List<String> mimeTypes) {
        for (DownloadInfo info : tasks.values()) {
            if ((info.getStatus() == -1 || info.getStatus() == -4) && mimeTypes.contains(info.getMimeType())) {
                restart(info.getId());
            }
        }
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        return new ArrayList<>(tasks.values());
    }

    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : tasks.values()) {
            if (info.getStatus() == -3 && mimeType != null && mimeType.equals(info.getMimeType())) {
                result.add(info);
            }
        }
        return result;
    }

    // A task the engine still holds, running or paused, goes on in place.
    public boolean canResume(int id) {
        DownloadInfo info = tasks.get(id);
        return info != null && !info.isDownloadOverStatus();
    }

    public boolean isDownloadSuccessAndFileNotExist(DownloadInfo info) {
        return DownloadUtils.isDownloadSuccessAndFileNotExist(info);
    }

    public void setMainThreadListener(int id, IDownloadListener listener) {
        setMainThreadListener(id, listener, true);
    }

    public void setMainThreadListener(int id, IDownloadListener listener, boolean replace) {
        if (listener != null && (replace || !mainListeners.containsKey(id))) {
            mainListeners.put(id, listener);
        }
    }

    public void removeTaskMainListener(int id) {
        mainListeners.remove(id);
    }

    /**
     * The tasks are kept in memory, so the cache is ready at once.
     */
    public void registerDownloadCacheSyncListener(IDownloadCacheSyncStatusListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyStatus(DownloadInfo info) {
        IDownloadListener listener = mainListeners.get(info.getId());
        if (listener != null) {
            listener.onStatusChanged(info);
        }
    }
}
