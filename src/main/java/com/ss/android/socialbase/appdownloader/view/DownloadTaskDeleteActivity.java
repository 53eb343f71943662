/*
 * Runs a transparent activity that asks the user to confirm deleting one download, identified by
 * an integer extra of its intent. onResume reads the current intent and builds the dialog through
 * the host's DialogBuilderFactory, falling back to DefaultDialogBuilder. It shows the dialog, or
 * finishes straight away when none could be built. Deleting reports the cancel, notifies the
 * task's notification listener and cancels the download, all in deleteTask. For an unfinished
 * download with a setting enabled and no Wi-Fi, the buttons change to offering Wi-Fi-only instead
 * of deletion.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.ResourceLookup;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.depend.DialogHandle;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import app.security.tamper.XorStringDecoder;

public class DownloadTaskDeleteActivity extends Activity {
    private DialogHandle dialog;
    private Intent intent;

    /**
     * Full transparency leaves only the dialog visible above whatever screen launched this
     * activity.
     */
    private void makeWindowTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    /**
     * Static entry used by the dialog listeners to reach the private deleteTask.
     */
    public static void requestDelete(DownloadTaskDeleteActivity downloadTaskDeleteActivity, DownloadInfo downloadInfo, int id) {
        downloadTaskDeleteActivity.deleteTask(downloadInfo, id);
    }

    /**
     * Steps run in a fixed order: report the cancel, send event 10 to the task's notification
     * listener, then cancel. The listener therefore still sees the task before it is removed. Each
     * step is skipped when its reporter, listener or context is null.
     */
    private void deleteTask(DownloadInfo downloadInfo, int id) {
        DownloadEventReporter reporter = AppDownloadConfig.getInstance().getEventReporter();
        if (reporter != null) {
            reporter.reportCancel(downloadInfo);
        }
        IDownloadNotificationEventListener downloadNotificationEventListener = Downloader.getInstance(DownloadComponentManager.getAppContext()).getDownloadNotificationEventListener(id);
        if (downloadNotificationEventListener != null) {
            downloadNotificationEventListener.onNotificationEvent(10, downloadInfo, "", "");
        }
        if (DownloadComponentManager.getAppContext() != null) {
            Downloader.getInstance(DownloadComponentManager.getAppContext()).cancel(id);
        }
    }

    private void showDeleteDialog() {
        // The dialog is built only once per activity instance. A newer intent arriving later
        // reuses the dialog built from the first one.
        if (this.dialog == null && this.intent != null) {
            try {
                // A missing extra yields id 0. An id with no stored download returns without a
                // dialog, and onResume then finishes the activity.
                final int downloadId = this.intent.getIntExtra(XorStringDecoder.xorDecrypt("", ""), 0);
                final DownloadInfo downloadInfo = Downloader.getInstance(getApplicationContext()).getDownloadInfo(downloadId);
                if (downloadInfo == null) {
                    return;
                }
                String title = downloadInfo.getTitle();
                if (TextUtils.isEmpty(title)) {
                    Log.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                    return;
                }
                String message = String.format(getString(ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""))), new Object[]{title});
                DialogBuilderFactory factory = AppDownloadConfig.getInstance().getDialogBuilderFactory();
                DialogBuilder builder = factory != null ? factory.createBuilder(this) : null;
                if (builder == null) {
                    builder = new DefaultDialogBuilder(this);
                }
                int titleId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                int positiveId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                int negativeId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                // Without Wi-Fi an unfinished download may be switched to Wi-Fi only instead of being deleted
                boolean offerWifiOnly = false;
                // For example, a task at 40 of 100 bytes, with the setting set to 1 and no Wi-Fi,
                // gets the Wi-Fi-only offer. A completed task at 100 of 100 always gets the plain
                // delete prompt.
                if (DownloadSetting.obtain(downloadInfo.getId()).optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1 && DownloadUtils.isNoWifiAndInNet() && downloadInfo.getCurBytes() != downloadInfo.getTotalBytes()) {
                    offerWifiOnly = true;
                }
                if (offerWifiOnly) {
                    positiveId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                    negativeId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                    message = getResources().getString(ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", "")));
                }
                final boolean wifiOnlyChoice = offerWifiOnly;
                // Without the offer, the positive button deletes and the negative one only closes.
                // With the offer, positive switches the task to Wi-Fi-only and negative deletes.
                builder.setTitle(titleId).setMessage(message).setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (wifiOnlyChoice) {
                            downloadInfo.setOnlyWifi(true);
                            Downloader.getInstance(DownloadTaskDeleteActivity.this).pause(downloadInfo.getId());
                            // The resume is posted 100 ms after the pause on the main thread, so
                            // the task restarts with the Wi-Fi-only flag already set.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    Downloader.getInstance(DownloadTaskDeleteActivity.this).resume(downloadInfo.getId());
                                }
                            }, 100);
                        } else {
                            DownloadTaskDeleteActivity.requestDelete(DownloadTaskDeleteActivity.this, downloadInfo, downloadId);
                        }
                        DownloadTaskDeleteActivity.this.finish();
                    }
                }).setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (wifiOnlyChoice) {
                            DownloadTaskDeleteActivity.requestDelete(DownloadTaskDeleteActivity.this, downloadInfo, downloadId);
                        }
                        DownloadTaskDeleteActivity.this.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        DownloadTaskDeleteActivity.this.finish();
                    }
                });
                this.dialog = builder.create();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        makeWindowTransparent();
    }

    /**
     * Replacing the stored intent lets the next onResume read the new extras.
     */
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
    }

    public void onResume() {
        super.onResume();
        this.intent = getIntent();
        showDeleteDialog();
        // An already showing dialog is left alone. A null dialog means there is nothing to
        // confirm, and finishing keeps the invisible activity from lingering.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        } else if (this.dialog == null) {
            finish();
        }
    }
}
