/*
 * A mutable, chainable request in which every setter returns this.
 * AppDownloadConfig.addDownloadTask reads the getters once to build a DownloadInfo, so changes
 * made after that call do not reach the queued task.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import org.json.JSONObject;

import java.util.List;

/**
 * A download task request for AppDownloadConfig.addDownloadTask. The in-memory engine keeps the task's identity,
 * file, notification and install settings; the connection and retry tuning has no effect on it and is not kept.
 */
public class AppTaskBuilder {
    /**
     * Context and url are fixed at construction. addDownloadTask rejects the builder when the
     * context is null or the url is empty.
     */
    private final Context context;
    private final String url;
    private String title;
    private String name;
    /**
     * Null or empty means DownloadInstaller's default path.
     */
    private String savePath;
    private String mimeType;
    private String packageName;
    private String extra;
    /**
     * Passed to the task as given; the builder does not check its format.
     */
    private String md5;
    private String iconUrl;
    /**
     * Notifications and auto-install start on, so a caller that wants neither must turn them off
     * explicitly; onlyWifi starts off.
     */
    private boolean showNotification = true;
    private boolean onlyWifi;
    private boolean autoInstall = true;
    /**
     * Kept as a JSONObject and turned into a string only when addDownloadTask runs, so edits made
     * to the object before that call are included.
     */
    private JSONObject downloadSettings;

    /**
     * Neither argument is checked here; a null context or an empty url only fails later, when the
     * task is added.
     */
    public AppTaskBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public AppTaskBuilder title(String title) {
        this.title = title;
        return this;
    }

    public AppTaskBuilder name(String name) {
        this.name = name;
        return this;
    }

    public AppTaskBuilder savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public AppTaskBuilder showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /**
     * Returns this without storing the value, as the tuning setters below also do; autoInstall is
     * the switch that reaches the task.
     */
    public AppTaskBuilder autoInstallWithoutNotification(boolean autoInstallWithoutNotification) {
        return this;
    }

    public AppTaskBuilder onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public AppTaskBuilder extra(String extra) {
        this.extra = extra;
        return this;
    }

    public AppTaskBuilder mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public AppTaskBuilder extraHeaders(List<HttpHeader> extraHeaders) {
        return this;
    }

    public AppTaskBuilder restartTask(boolean restartTask) {
        return this;
    }

    public AppTaskBuilder retryCount(int retryCount) {
        return this;
    }

    public AppTaskBuilder backUpUrlRetryCount(int backUpUrlRetryCount) {
        return this;
    }

    public AppTaskBuilder backUpUrls(List<String> backUpUrls) {
        return this;
    }

    public AppTaskBuilder minProgressTimeMsInterval(int interval) {
        return this;
    }

    public AppTaskBuilder maxProgressCount(int maxProgressCount) {
        return this;
    }

    public AppTaskBuilder networkResumed(boolean networkResumed) {
        return this;
    }

    public AppTaskBuilder needHttpsToHttpRetry(boolean needHttpsToHttpRetry) {
        return this;
    }

    /**
     * Copied to the task's packageName as is; null is allowed.
     */
    public AppTaskBuilder packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AppTaskBuilder md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public AppTaskBuilder expectFileLength(long expectFileLength) {
        return this;
    }

    public AppTaskBuilder needDefaultHttpServiceBackUp(boolean need) {
        return this;
    }

    public AppTaskBuilder needReuseFirstConnection(boolean need) {
        return this;
    }

    public AppTaskBuilder needIndependentProcess(boolean need) {
        return this;
    }

    public AppTaskBuilder enqueueType(int enqueueType) {
        return this;
    }

    public AppTaskBuilder force(boolean force) {
        return this;
    }

    public AppTaskBuilder headConnectionAvailable(boolean available) {
        return this;
    }

    public AppTaskBuilder needRetryDelay(boolean needRetryDelay) {
        return this;
    }

    public AppTaskBuilder retryDelayTimeArray(String retryDelayTimeArray) {
        return this;
    }

    /**
     * The same object is held, not a copy, so the caller keeps control of its contents until the
     * task is added.
     */
    public AppTaskBuilder downloadSettings(JSONObject downloadSettings) {
        this.downloadSettings = downloadSettings;
        return this;
    }

    public AppTaskBuilder iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AppTaskBuilder executorGroup(int executorGroup) {
        return this;
    }

    /**
     * A false value is copied to the task as is.
     */
    public AppTaskBuilder autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getExtra() {
        return extra;
    }

    public String getMd5() {
        return md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public JSONObject getDownloadSettings() {
        return downloadSettings;
    }
}
