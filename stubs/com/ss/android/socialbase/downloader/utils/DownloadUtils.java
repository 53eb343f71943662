// Stand-in for the download engine's helpers (ad SDK download engine, not rebuilt): connectivity, error classes, casts.
package com.ss.android.socialbase.downloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.Closeable;
import java.io.File;

public final class DownloadUtils {
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNoWifiAndInNet() {
        Context context = DownloadComponentManager.getAppContext();
        return !isWifi(context) && isNetworkConnected(context);
    }

    public static boolean isNetworkError(BaseException e) {
        return e != null && e.getErrorCode() >= 1000 && e.getErrorCode() < 1100 && e.getErrorCode() != 1006;
    }

    public static boolean isInsufficientSpaceError(BaseException e) {
        return e != null && e.getErrorCode() == 1006;
    }

    public static boolean isWaitWifiAndInNet(BaseException e, DownloadInfo info) {
        return info != null && info.isOnlyWifi() && isNetworkError(e) && isNoWifiAndInNet();
    }

    public static boolean isDownloadSuccessAndFileNotExist(DownloadInfo info) {
        return info != null && isDownloadSuccessAndFileNotExist(info.getStatus(), info.getSavePath(), info.getName());
    }

    public static boolean isDownloadSuccessAndFileNotExist(int status, String savePath, String name) {
        return status == -3 && (savePath == null || name == null || !new File(savePath, name).exists());
    }

    public static String getDownloadPath() {
        Context context = DownloadComponentManager.getAppContext();
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null && context != null) {
            dir = new File(context.getFilesDir(), "downloads");
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getString(Object value, String defaultValue) {
        return value instanceof String ? (String) value : defaultValue;
    }

    public static int getInt(Object value, int defaultValue) {
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static void safeClose(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
