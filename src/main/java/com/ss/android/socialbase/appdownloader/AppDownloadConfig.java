/*
 * A process-wide singleton the host sets up once. init stores the app context in
 * DownloadComponentManager and keeps the core hooks; the register and set methods add optional
 * listeners, and other classes read them back through the getters. addDownloadTask copies an
 * AppTaskBuilder field by field into a DownloadInfo and queues it with Downloader. The lookup,
 * resume and install helpers find tasks by id, or by url plus the default download path. The
 * fields are plain unsynchronized references.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.depend.AppFileUriProvider;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.depend.DownloadDepend;
import com.ss.android.socialbase.appdownloader.depend.InstallAppHandler;
import com.ss.android.socialbase.appdownloader.depend.InstallInterceptor;
import com.ss.android.socialbase.appdownloader.depend.InstallStatusMonitor;
import com.ss.android.socialbase.appdownloader.depend.NotificationBuilderFactory;
import com.ss.android.socialbase.appdownloader.depend.OpenInstallerListener;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-level download config: the hooks the host hands in, and the entry that turns an AppTaskBuilder into a task.
 */
public class AppDownloadConfig {
    private static final AppDownloadConfig INSTANCE = new AppDownloadConfig();
    private String fileProviderAuthority;
    private DownloadDepend downloadDepend;
    private InstallStatusMonitor installStatusMonitor;
    private InstallAppHandler installAppHandler;
    private DownloadEventReporter eventReporter;
    private OpenInstallerListener openInstallerListener;
    private InstallInterceptor installInterceptor;
    private AppFileUriProvider fileUriProvider;
    private NotificationBuilderFactory builderFactory;
    private DialogBuilderFactory dialogBuilderFactory;
    private String notificationChannelId;

    public static AppDownloadConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again replaces all four hooks, null included; the listeners set through the
     * methods below stay as they are.
     */
    public void init(Context context, String fileProviderAuthority, DownloadDepend downloadDepend,
                     InstallStatusMonitor installStatusMonitor, InstallAppHandler installAppHandler) {
        DownloadComponentManager.setAppContext(context);
        this.fileProviderAuthority = fileProviderAuthority;
        this.downloadDepend = downloadDepend;
        this.installStatusMonitor = installStatusMonitor;
        this.installAppHandler = installAppHandler;
    }

    /**
     * Each of these setters overwrites the previous listener, and passing null removes it.
     */
    public void registerDownloadReportListener(DownloadEventReporter reporter) {
        eventReporter = reporter;
    }

    public void setAppDownloadListener(OpenInstallerListener listener) {
        openInstallerListener = listener;
    }

    public void setInstallManager(InstallInterceptor interceptor) {
        installInterceptor = interceptor;
    }

    /**
     * Always false here.
     */
    public boolean useExtendedPackageFlags() {
        return false;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public DownloadDepend getDownloadDepend() {
        return downloadDepend;
    }

    public InstallStatusMonitor getInstallStatusMonitor() {
        return installStatusMonitor;
    }

    public InstallAppHandler getInstallAppHandler() {
        return installAppHandler;
    }

    public DownloadEventReporter getEventReporter() {
        return eventReporter;
    }

    public OpenInstallerListener getOpenInstallerListener() {
        return openInstallerListener;
    }

    public InstallInterceptor getInstallInterceptor() {
        return installInterceptor;
    }

    public AppFileUriProvider getFileUriProvider() {
        return fileUriProvider;
    }

    public NotificationBuilderFactory getBuilderFactory() {
        return builderFactory;
    }

    public DialogBuilderFactory getDialogBuilderFactory() {
        return dialogBuilderFactory;
    }

    /**
     * Returns 0 without queuing anything when the builder has no context or an empty url;
     * otherwise returns the id that Downloader.addTask hands back.
     */
    public int addDownloadTask(AppTaskBuilder builder) {
        Context context = builder.getContext();
        if (context == null || TextUtils.isEmpty(builder.getUrl())) {
            return 0;
        }
        // An empty or null save path falls back to DownloadInstaller's default path, so two
        // builders for the same url with no save path target the same location.
        String savePath = TextUtils.isEmpty(builder.getSavePath()) ? DownloadInstaller.getDefaultDownloadPath() : builder.getSavePath();
        // Only the builder's kept fields are copied. The settings JSON travels in its string form,
        // and a null JSONObject stays null rather than becoming the text "null".
        DownloadInfo info = new DownloadInfo.Builder(builder.getUrl()).name(builder.getName()).title(builder.getTitle())
                .savePath(savePath).mimeType(builder.getMimeType()).packageName(builder.getPackageName())
                .extra(builder.getExtra()).onlyWifi(builder.isOnlyWifi()).showNotification(builder.isShowNotification())
                .autoInstall(builder.isAutoInstall()).iconUrl(builder.getIconUrl()).md5(builder.getMd5())
                .downloadSettingString(builder.getDownloadSettings() == null ? null : builder.getDownloadSettings().toString())
                .build();
        return Downloader.getInstance(context).addTask(info);
    }

    public DownloadInfo getDownloadInfo(Context context, String url) {
        return findDownloadInfo(context, url);
    }

    /**
     * The lookup uses only the url plus the default download path, so a task queued with its own
     * savePath is not found here. A null context or an empty url gives null.
     */
    public DownloadInfo findDownloadInfo(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return Downloader.getInstance(context).getDownloadInfo(url, DownloadInstaller.getDefaultDownloadPath());
    }

    /**
     * A null context is ignored without any report.
     */
    public static void continueDownload(Context context, int id) {
        if (context != null) {
            Downloader.getInstance(context).resume(id);
        }
    }

    /**
     * Refreshes only an existing notification item; when there is no item for the id, or the
     * context is null, nothing happens.
     */
    public void handleStatusChange(Context context, int id, int status) {
        AbsNotificationItem item = DownloadNotificationManager.getInstance().getNotificationItem(id);
        if (context != null && item != null) {
            item.refreshStatus(status, null, false, false);
        }
    }

    /**
     * Always passes true as the third argument of requestInstall.
     */
    public static void startInstall(Context context, int id) {
        DownloadInstaller.requestInstall(context, id, true);
    }

    /**
     * Builds a new list of every task whose status is not a finished one; the list is empty when
     * all tasks are over or none exist.
     */
    public List<DownloadInfo> getUnfinishedDownloadInfos(Context context) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : Downloader.getInstance(context).getAllDownloadInfo()) {
            if (!info.isDownloadOverStatus()) {
                result.add(info);
            }
        }
        return result;
    }
}
