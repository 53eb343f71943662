// Stand-in for the download engine's task record (ad SDK download engine, not rebuilt): a plain in-memory value.
package com.ss.android.socialbase.downloader.model;

import android.content.pm.PackageInfo;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInfo {
    private int id;
    private String url;
    private String name;
    private String title;
    private String savePath;
    private String mimeType;
    private String packageName;
    private String filePackageName;
    private String extra;
    private String iconUrl;
    private String md5;
    private String downloadSettingString;
    private int status;
    private long curBytes;
    private long totalBytes;
    private long downloadTime;
    private boolean onlyWifi;
    private boolean pauseReserveOnWifi;
    private boolean showNotification = true;
    private boolean autoInstall = true;
    private int appVersionCode;
    private int linkMode;
    private PackageInfo packageInfo;
    private final Map<String, Object> tempCacheData = new ConcurrentHashMap<>();

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder(String url) {
            info.url = url;
        }

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder title(String title) {
            info.title = title;
            return this;
        }

        public Builder savePath(String savePath) {
            info.savePath = savePath;
            return this;
        }

        public Builder mimeType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public Builder packageName(String packageName) {
            info.packageName = packageName;
            return this;
        }

        public Builder extra(String extra) {
            info.extra = extra;
            return this;
        }

        public Builder onlyWifi(boolean onlyWifi) {
            info.onlyWifi = onlyWifi;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            info.showNotification = showNotification;
            return this;
        }

        public Builder autoInstall(boolean autoInstall) {
            info.autoInstall = autoInstall;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            info.iconUrl = iconUrl;
            return this;
        }

        public Builder md5(String md5) {
            info.md5 = md5;
            return this;
        }

        public Builder downloadSettingString(String settings) {
            info.downloadSettingString = settings;
            return this;
        }

        public DownloadInfo build() {
            if (info.id == 0) {
                info.id = (info.url + "/" + info.savePath + "/" + info.name).hashCode();
            }
            return info;
        }
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTargetFilePath() {
        return savePath == null || name == null ? null : new File(savePath, name).getAbsolutePath();
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFilePackageName() {
        return filePackageName;
    }

    public void setFilePackageName(String filePackageName) {
        this.filePackageName = filePackageName;
    }

    public String getExtra() {
        return extra;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadSettingString() {
        return downloadSettingString;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDownloadOverStatus() {
        return DownloadStatus.isDownloadOver(status);
    }

    public long getCurBytes() {
        return curBytes;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void updateDownloadTime() {
        downloadTime = System.currentTimeMillis();
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    public void stopPauseReserveOnWifi() {
        pauseReserveOnWifi = false;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isAutoInstallWithoutNotification() {
        return false;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public Map<String, Object> getTempCacheData() {
        return tempCacheData;
    }

    public String getDBJsonString(String key) {
        Object value = tempCacheData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * From here on the getters return fixed values (no extra headers or backup URLs, zero retries,
     * limits and timings, one chunk) instead of what was set when building the task or recorded
     * during the download, as the engine's own DownloadInfo does.
     */
    public List<com.ss.android.socialbase.downloader.model.HttpHeader> getExtraHeaders() {
        return null;
    }

    public int getRetryCount() {
        return 0;
    }

    public int getBackUpUrlRetryCount() {
        return 0;
    }

    public List<String> getBackUpUrls() {
        return null;
    }

    public int getMinProgressTimeMsInterval() {
        return 0;
    }

    public int getMaxProgressCount() {
        return 0;
    }

    public boolean isNeedHttpsToHttpRetry() {
        return false;
    }

    public long getExpectFileLength() {
        return 0;
    }

    public boolean isNeedDefaultHttpServiceBackUp() {
        return false;
    }

    public boolean isNeedReuseFirstConnection() {
        return false;
    }

    public boolean isNeedIndependentProcess() {
        return false;
    }

    public int getEnqueueType() {
        return 0;
    }

    public boolean isForce() {
        return false;
    }

    public boolean isHeadConnectionAvailable() {
        return true;
    }

    public boolean isNeedRetryDelay() {
        return false;
    }

    public String getRetryDelayTimeArray() {
        return null;
    }

    public int getExecutorGroup() {
        return 0;
    }

    public int getRealStatus() {
        return status;
    }

    public void setDownloadFromReserveWifi(boolean fromReserveWifi) {
        pauseReserveOnWifi = fromReserveWifi;
    }

    public String getTempName() {
        return name == null ? null : name + ".tmp";
    }

    public String getTempPath() {
        return savePath;
    }

    public long getFirstSpeedTime() {
        return 0;
    }

    public long getAllConnectTime() {
        return 0;
    }

    public long getDownloadPrepareTime() {
        return 0;
    }

    public long getRealDownloadTime() {
        return 0;
    }

    public int getChunkCount() {
        return 1;
    }

    public double getNetworkQuality() {
        return 0;
    }
}
