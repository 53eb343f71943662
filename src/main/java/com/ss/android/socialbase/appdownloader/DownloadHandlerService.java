/*
 * Started service that turns notification taps into download actions. onStartCommand passes each
 * intent to handleIntent, then stops itself and asks not to be restarted. handleIntent looks up
 * the download named by the intent's id extra and dispatches on the action to failed-click, tap,
 * delete-page, hide or restart-all handling. The static handleNotificationClick picks what a tap
 * does from the download's status. Each user action is reported to the app-wide event reporter and
 * to the per-download notification listener, whichever are registered.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.security.tamper.XorStringDecoder;

import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.DownloadProcessDispatcher;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.AbsNotificationItem;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadHandlerService extends Service {
    private static final String TAG = DownloadHandlerService.class.getSimpleName();

    /**
     * A registered click callback gets the tap first. Install is requested when the callback does
     * not handle it, throws, or is skipped by the flag. The toast appears only when requestInstall
     * returns 0.
     */
    private static void handleSuccessClick(Context context, int id, boolean shouldCallSuccessCallback) {
        boolean handled = false;
        if (shouldCallSuccessCallback) {
            INotificationClickCallback callback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id);
            if (callback != null) {
                try {
                    DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(id);
                    if (info != null) {
                        handled = callback.onClickWhenSuccess(info);
                    }
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        if (!handled) {
            int result = DownloadInstaller.requestInstall(context, id, true);
            if (result == 0) {
                Toast.makeText(context, XorStringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the CPU executor so parsing the archive stays off the calling thread. Does nothing
     * for null info, when neither reporter nor listener exists, or when the saved file is gone.
     * The package name stays empty if the app context is null or no package info is found.
     */
    private static void reportInstalledPackage(Context context, DownloadEventReporter reporter, DownloadInfo info) {
        if (info == null) {
            return;
        }
        final IDownloadNotificationEventListener listener = Downloader.getInstance(context)
                .getDownloadNotificationEventListener(info.getId());
        if (reporter == null && listener == null) {
            return;
        }
        DownloadComponentManager.getCPUThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(info.getSavePath(), info.getName());
                    if (!file.exists()) {
                        return;
                    }
                    Context ctx = DownloadComponentManager.getAppContext();
                    String pkgName = "";
                    if (ctx != null) {
                        PackageInfo pkgInfo = DownloadInstaller.getApkPackageInfo(info, file);
                        if (pkgInfo != null) {
                            pkgName = pkgInfo.packageName;
                        }
                    }
                    if (reporter != null) {
                        reporter.reportEvent(info.getId(), 3, pkgName, -3, info.getDownloadTime());
                    }
                    if (listener != null) {
                        listener.onNotificationEvent(3,
                                info, pkgName, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Acts only when the device is on Wi-Fi and the task holds a pause reservation for Wi-Fi.
     */
    private static void stopReserveOnWifi(Context context, DownloadInfo downloadInfo) {
        if (DownloadUtils.isWifi(context.getApplicationContext()) && downloadInfo.isPauseReserveOnWifi()) {
            downloadInfo.stopPauseReserveOnWifi();
        }
    }

    /**
     * Status -4 or -1 restarts, -3 installs and reports, -2 resumes or re-enqueues, and 1 through
     * 5 pause; any other status does nothing. Before that, a matching MIME type with an installed,
     * up-to-date app lets the click callback consume the tap.
     */
    public static void handleNotificationClick(Context context, DownloadInfo info, DownloadEventReporter eventReporter, IDownloadNotificationEventListener listener) {
        int id = info.getId();
        INotificationClickCallback notificationClickCallback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id);
        if (
                XorStringDecoder.decode("", "").equals(info.getMimeType()) &&
                        notificationClickCallback != null && DownloadInstaller.isInstalledUpToDate(context, info)
        ) {
            if (notificationClickCallback.onClickWhenInstalled(info)) {
                return;
            }
        }
        switch (info.getStatus()) {
            case -4:
            case -1:
                // When this setting is 2 or more, the Wi-Fi-only flag is cleared so the restart is
                // not held to Wi-Fi.
                if (DownloadSetting.obtain(id).optInt(XorStringDecoder.decode("", "")) >= 2 && info.isOnlyWifi()) {
                    info.setOnlyWifi(false);
                }
                Downloader.getInstance(context).restart(info.getId());
                return;
            case -3:
                handleSuccessClick(DownloadComponentManager.getAppContext(), id, true);
                reportInstalledPackage(context, eventReporter, info);
                boolean hideNotification = true;
                // With this setting at 0 (default 1), an existing notification item stays and is
                // refreshed as an install click. Otherwise, or when no item exists, the
                // notification is hidden.
                if (DownloadSetting.obtain(info.getId()).optInt(XorStringDecoder.decode("", ""), 1) == 0) {
                    AbsNotificationItem absNotificationItem = DownloadNotificationManager.getInstance().getNotificationItem(info.getId());
                    if (absNotificationItem != null) {
                        absNotificationItem.recordClickInstall();
                        absNotificationItem.refreshStatus(-3, null, false, true);
                        hideNotification = false;
                    }
                }
                if (hideNotification) {
                    DownloadNotificationManager.getInstance().hideNotification(id);
                }
                return;
            case -2:
                // A task the dispatcher cannot resume is enqueued again instead. Either way event
                // 6 is reported with the status read after that call.
                if (DownloadProcessDispatcher.getInstance().canResume(id)) {
                    Downloader.getInstance(context).resume(id);
                } else {
                    DownloadInstaller.enqueueAppDownload(info, true, false);
                }
                if (eventReporter != null) {
                    eventReporter.reportEvent(id,
                            6, "", info.getStatus(), info.getDownloadTime());
                }
                if (listener != null) {
                    listener.onNotificationEvent(6, info, "", "");
                    return;
                }
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Event 5 is reported with the status read after pausing.
                Downloader.getInstance(context).pause(info.getId());
                stopReserveOnWifi(context, info);
                if (eventReporter != null) {
                    eventReporter.reportEvent(id,
                            5,
                            "", info.getStatus(), info.getDownloadTime());
                }
                if (listener != null) {
                    listener.onNotificationEvent(5, info, "", "");
                    return;
                }
                return;
        }
    }

    /**
     * onClickWhenUnSuccess gets the first chance, and a throwing callback counts as unhandled.
     * Otherwise this opens the delete page, hides the notification, stamps the download time and
     * reports event 7.
     */
    private void handleFailedClick(@NonNull DownloadInfo downloadInfo, DownloadEventReporter downloadEventReporter, IDownloadNotificationEventListener downloadNotificationEventListener) {
        boolean handled = false;
        int id = downloadInfo.getId();
        INotificationClickCallback notificationClickCallback = DownloadProcessDispatcher.getInstance().getNotificationClickCallback(id);
        if (notificationClickCallback != null) {
            try {
                handled = notificationClickCallback.onClickWhenUnSuccess(downloadInfo);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (!handled) {
            Intent intent = new Intent(this, DownloadTaskDeleteActivity.class);
            intent.putExtra(XorStringDecoder.decode("", ""), id);
            // Needed because the activity is started from a service rather than an activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            DownloadNotificationManager.getInstance().hideNotification(id);
            downloadInfo.updateDownloadTime();
            if (downloadEventReporter != null) {
                downloadEventReporter.reportEvent(id, 7, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
            }
            if (downloadNotificationEventListener != null) {
                downloadNotificationEventListener.onNotificationEvent(7, downloadInfo, "", "");
            }
        }
    }



    /**
     * Returns false for a null intent, an empty action, an unknown download, or status 0 under the
     * third action. It returns true only when the restart-all branch is scheduled, even though
     * other branches also act. onStartCommand ignores the result.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // A missing id extra defaults to 0, which is then looked up like any other id.
        int downloadId = intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
        intent.getIntExtra(XorStringDecoder.decode("", ""), 0);
        DownloadEventReporter eventReporter = AppDownloadConfig.getInstance().getEventReporter();
        boolean keepNotification = false;
        IDownloadNotificationEventListener notificationEventListener = Downloader.getInstance(this).getDownloadNotificationEventListener(downloadId);
        boolean fromFailedTip = intent.getBooleanExtra(XorStringDecoder.decode("", ""), false);
        // This cancellation happens before the download is looked up, so it runs even when the id
        // has no info.
        if (fromFailedTip) {
            if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", "")) == 1) {
                DownloadNotificationManager.getInstance().cancelNotification(downloadId);
            }
        }
        DownloadInfo info = Downloader.getInstance(this).getDownloadInfo(downloadId);
        if (info == null) {
            return false;
        }
        if (action.equals(XorStringDecoder.decode("", ""))) {
            handleFailedClick(info, eventReporter, notificationEventListener);
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            handleNotificationClick(this, info, eventReporter, notificationEventListener);
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            if (info.getStatus() == 0) {
                return false;
            }
            handleNotificationClick(this, info, eventReporter, notificationEventListener);
            // Once isDownloadOverStatus holds after the tap and this setting is 0 (default 0), the
            // notification is hidden and cancelled. The exception is when the other setting is 2
            // or more and the status is -1, where it is kept.
            if (info.isDownloadOverStatus() && DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", ""), 0) == 0) {
                if (DownloadSetting.obtain(downloadId).optInt(XorStringDecoder.decode("", "")) < 2 || info.getStatus() != -1) {
                    keepNotification = false;
                } else {
                    keepNotification = true;
                }
                if (!keepNotification) {
                    DownloadNotificationManager.getInstance().hideNotification(downloadId);
                    DownloadNotificationManager.getInstance().cancelNotification(downloadId);
                }
            }
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            showDeleteTaskPage(info, eventReporter, notificationEventListener);
        } else if (action.equals(XorStringDecoder.decode("", ""))) {
            DownloadNotificationManager.getInstance().hideNotification(downloadId);
        } else if (action.equals(XorStringDecoder.decode("", "")) || action.equals(XorStringDecoder.decode("", ""))) {
            // The restart runs on the CPU executor, and a fresh two-entry list is built for
            // restartAllFailedDownloadTasks on each run.
            DownloadComponentManager.getCPUThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ArrayList<String> whiteList = new ArrayList<>();
                        whiteList.add(XorStringDecoder.decode("", ""));
                        whiteList.add(XorStringDecoder.decode("", ""));
                        Downloader.getInstance(DownloadComponentManager.getAppContext()).restartAllFailedDownloadTasks(whiteList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }
        return false;
    }
    /**
     * Repeats the fallback steps of handleFailedClick without consulting the click callback: open
     * the delete page for this id, hide the notification, stamp the download time and report event
     * 7.
     */
    private void showDeleteTaskPage(@NonNull DownloadInfo downloadInfo, DownloadEventReporter downloadEventReporter, IDownloadNotificationEventListener downloadNotificationEventListener) {
        int id = downloadInfo.getId();
            Intent deleteIntent = new Intent(this, DownloadTaskDeleteActivity.class);
            deleteIntent.putExtra(XorStringDecoder.decode("", ""), id);
            deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(deleteIntent);
            DownloadNotificationManager.getInstance().hideNotification(id);
            downloadInfo.updateDownloadTime();
            if (downloadEventReporter != null) {
                downloadEventReporter.reportEvent(id, 7, "", downloadInfo.getStatus(), downloadInfo.getDownloadTime());
            }
            if (downloadNotificationEventListener != null) {
                downloadNotificationEventListener.onNotificationEvent(7, downloadInfo, "", "");
            }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service with the component manager so static paths, such as the install
        // branch of handleNotificationClick, can obtain an app context.
        DownloadComponentManager.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (Logger.debug()) {
            Logger.d(TAG, XorStringDecoder.decode("", ""));
        }
        handleIntent(intent);
        stopSelf();
        return START_NOT_STICKY;
    }
}
