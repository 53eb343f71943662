/*
 * Static helpers that free disk space by deleting files. clearExpiredTempFiles and
 * clearStaleDownloads compare each file's last-modified time with a per-download age limit read in
 * hours from settings, then pass expired files to wipeFile, which overwrites a file with a fixed
 * string before deleting it. The temp pass also clears the downloader's data for that download.
 * clearExternalCache deletes the app's external cache directory tree through deleteRecursively.
 */
package com.ss.android.downloadlib.addownload.cleanup;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import text.codec.util.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 清理器
 */
public class FileCleaner {

    /**
     * 删除最后一次修改时间超过配置时长（默认 7 天）的临时文件
     */
    public static void clearExpiredTempFiles() {
        AppDownloadConfig instance = AppDownloadConfig.getInstance();
        List<DownloadInfo> allTempFiles = instance.getUnfinishedDownloadInfos(AdSdkContext.getContext());
        if (allTempFiles != null && allTempFiles.size() > 0) {
            for (int i = 0; i < allTempFiles.size(); i++) {
                DownloadInfo model = allTempFiles.get(i);
                File file = new File(model.getTempPath(), model.getTempName());
                final long lastModified = file.lastModified();
                DownloadSetting setting = DownloadSetting.obtain(model.getId());
                // read from setting. fallback to 7d
                long interval = setting.optInt(StringDecoder.decode("", ""), 0) * 3600000L;
                // The setting is in hours, so 24 gives 86400000 ms; a missing, zero or negative
                // value gives 0 or less and falls back.
                if (interval <= 0) {
                    // 7 * 24 * 60 * 60 * 1000 is 604800000, which fits in an int, so the int
                    // arithmetic does not overflow before widening.
                    interval = 7 * 24 * 60 * 60 * 1000;
                }
                if (file.isFile() && file.exists()) {
                    // A file modified exactly interval ms ago counts as expired; with a 24-hour
                    // limit, a file last touched 25 hours ago is wiped.
                    if (System.currentTimeMillis() - lastModified >= interval) {
                        wipeFile(file);
                        // The downloader's data is cleared only after the file is wiped, and only
                        // for downloads whose temp file had expired.
                        Downloader.getInstance(AdSdkContext.getContext()).clearDownloadData(model.getId());
                    }
                }
            }
        }
    }

    public static void clearExternalCache(Context context) {
        if (context == null) {
            return;
        }

        // getExternalCacheDir returns null when external storage is unavailable, and then nothing
        // is deleted; otherwise the cache directory itself is removed too.
        File dir = context.getExternalCacheDir();
        if (dir != null) {
            try {
                deleteRecursively(dir.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void wipeFile(File file) {
        FileOutputStream stream = null;
        try {
            // overwrite the contents before deleting
            stream = new FileOutputStream(file);
            // Opening the stream truncates the file, which is then filled with the decoded
            // string's bytes in the platform default charset; failures are printed and deletion
            // still goes ahead.
            stream.write(StringDecoder.decode("", "").getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        file.delete();
    }

    private static void deleteRecursively(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        String[] files = file.list();
        if (files == null) {
            return;
        }
        for (String name : files) {
            if (name == null) {
                continue;
            }
            // This avoids a doubled separator when the path already ends with one, giving
            // "/cache/a" rather than "/cache//a".
            if (filePath.endsWith(File.separator)) {
                name = filePath + name;
            } else {
                name = filePath + File.separator + name;
            }
            File childFile = new File(name);
            if (childFile.isFile()) {
                childFile.delete();
            }
            if (childFile.isDirectory()) {
                deleteRecursively(name);
            }
        }
        // The directory is deleted last, after its children; File.delete fails on a non-empty
        // directory, so any child that could not be removed leaves it in place.
        file.delete();
    }

    public static void clearStaleDownloads() {
        // Only completed downloads with the given mime type are considered.
        List<DownloadInfo> downloadInfos = Downloader.getInstance(AdSdkContext.getContext()).getSuccessedDownloadInfosWithMimeType(
                StringDecoder.decode("", ""));
        if (downloadInfos == null || downloadInfos.isEmpty()) {
            return;
        }

        for(int i=0; i<downloadInfos.size(); i++) {
            DownloadInfo info = downloadInfos.get(i);
            if (info == null) {
                continue;
            }
            String savePath = info.getSavePath() + File.separator + info.getName();
            File file = new File(savePath);
            if (file.exists()) {
                final long lastModified = file.lastModified();
                DownloadSetting setting = DownloadSetting.obtain(info.getId());
                // read from setting. fallback to 7d
                long interval = setting.optInt(StringDecoder.decode("", ""), 0) * 3600000L;
                if (interval <= 0) {
                    interval = 7 * 24 * 60 * 60 * 1000;
                }
                // Unlike the temp pass, a file is also wiped before it expires when
                // AdDataUtils.isFileDeletable says so, and the downloader's data for it is kept.
                if (System.currentTimeMillis() - lastModified >= interval
                        || AdDataUtils.isFileDeletable(AdSdkContext.getContext(), savePath)) {
                    wipeFile(file);
                }
            }
        }
    }
}
