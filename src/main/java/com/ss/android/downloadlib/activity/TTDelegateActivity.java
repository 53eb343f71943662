/*
 * An invisible activity that the download SDK starts from a possibly non-activity context to run
 * one UI or system action: request runtime permissions, open a URI, show one of several download
 * or compliance dialogs, or fire a callback. Each static starter builds an explicit intent to this
 * class, puts a numeric type extra plus that action's arguments, and starts it from AdSdkContext's
 * context. onCreate and onNewIntent both store the intent and call handleIntent, which switches on
 * the type and then clears the intent. Dialog flows set hasDialog and model so that onStop can
 * close the activity once that download has completed. The static sCallback carries a callback
 * from startWithCallback to the type 9 branch.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.DialogModel;
import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.DownloadConfig;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.compliance.AppInfoDialog;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialog;
import com.ss.android.downloadlib.addownload.prompt.LargeFilePrompt;
import com.ss.android.downloadlib.addownload.prompt.ProgressPrompt;
import com.ss.android.downloadlib.click.DownloadClickHandler;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.guide.install.InstallCallback;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.AdDownloadActions;
import com.ss.android.downloadlib.helper.PermissionEventReporter;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission-result callback so that results of requests made from this activity
 * can be passed on to the SDK permission handler.
 */
public class TTDelegateActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Pending intent for handleIntent, set by onCreate and onNewIntent and nulled after dispatch,
     * so calling handleIntent again without a new intent does nothing.
     */
    public Intent intent = null;
    /**
     * Static because a callback cannot travel in an intent; startWithCallback must set it before
     * startActivity, each call replaces the previous one, and the type 9 branch never clears it.
     */
    private static InstallCallback sCallback;
    /**
     * Set only after a download or prompt dialog is shown; together with model it decides whether
     * onStop finishes the activity.
     */
    private boolean hasDialog;
    /**
     * Ad record behind the shown dialog; null when showDownloadDialog found no cached record, in
     * which case onStop does nothing.
     */
    private DownloadAdRecord model;

    /**
     * Type 2: handleIntent passes url to openUri, which builds a view-style intent from it.
     */
    public static void startOpenUrl(String url, AdRecordInfo adRecordInfo) {
        Intent intent = createIntent(adRecordInfo);
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity, and every starter here adds it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 2);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), url);
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Type 5: the empty texts are skipped by showExtra's emptiness checks, so only the type and ad
     * id extras are put.
     */
    public static void startShowDialog(@NonNull AdRecordInfo adRecordInfo) {
        showExtra(adRecordInfo, 5, "", "", "");
    }

    /**
     * Type 7: handleIntent shows the prompt driven by ProgressPrompt's pending listener with these
     * three texts.
     */
    public static void startShowDialogWithTexts(@NonNull AdRecordInfo adRecordInfo, String middleSubTitle, String title, String second) {
        showExtra(adRecordInfo, 7, middleSubTitle, title, second);
    }

    /**
     * Type 8: the same dialog as type 7 but driven by LargeFilePrompt's pending listener.
     */
    public static void startWithTexts(@NonNull AdRecordInfo adRecordInfo, String middleSubTitle, String title, String second) {
        showExtra(adRecordInfo, 8, middleSubTitle, title, second);
    }

    /**
     * Shared builder for types 5, 7 and 8; a null or empty text is left out, so showExtraDialog
     * reads it back as null.
     */
    private static void showExtra(@NonNull AdRecordInfo adRecordInfo, int type, String middleSubTitle, String title, String second) {
        Intent intent = createIntent(adRecordInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), type);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), title);
        }
        if (!TextUtils.isEmpty(second)) {
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), second);
        }
        if (!TextUtils.isEmpty(middleSubTitle)) {
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), middleSubTitle);
        }
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), adRecordInfo.getAdId());
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Type 10: carries a download id rather than an ad id, for the AppInfoDialog shown by
     * showComplianceDialog.
     */
    public static void startComplianceDialog(long downloadId) {
        Intent intent = new Intent(AdSdkContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 10);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), downloadId);
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Type 12: the JSON is stored through toString as a string extra; handleIntent passes label,
     * id, extra and that string to AdDownloadActions.openWithEvent and then finishes.
     */
    public static void launchWithJson(String label, long id, String extra, @NonNull JSONObject extraJson) {
        Intent intent = new Intent(AdSdkContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 12);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), label);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), id);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), extra);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), extraJson.toString());
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    public static void startWithCallback(AdRecordInfo adRecordInfo, InstallCallback callback) {
        Intent intent = createIntent(adRecordInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 9);
        sCallback = callback;
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }


    /**
     * Type 1: eventTag names the permission events reported on grant or denial; requestPermission
     * finishes at once if it is empty or no permissions are given.
     */
    public static void startPermissionRequest(String eventTag, String[] permissions) {
        Intent intent = new Intent(AdSdkContext.getContext(), TTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 1);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), eventTag);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), permissions);
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Type 4: handleIntent shows the confirmation alert built by showDialog for this ad id.
     */
    public static void startDownloadFinishDialog(AdRecordInfo adRecordInfo) {
        Intent intent = createIntent(adRecordInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 4);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), adRecordInfo.getAdId());
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Type 11: unlike type 2, the target intent is built by AdDataUtils.createIntentFromUrl rather
     * than from an action and data URI.
     */
    public static void startLaunchUri(String url, AdRecordInfo adRecordInfo) {
        Intent intent = createIntent(adRecordInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), 11);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), url);
        if (AdSdkContext.getContext() != null) {
            AdSdkContext.getContext().startActivity(intent);
        }
    }

    /**
     * Explicit intent to this activity in the SDK's stored context; callers add the flags and
     * extras themselves.
     */
    private static Intent createIntent(@NonNull AdRecordInfo adRecordInfo) {
        return new Intent(AdSdkContext.getContext(), TTDelegateActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before dispatch, so the window is already transparent when any dialog is shown.
        invisibleBackground();
        intent = getIntent();
        // Stores this activity as the SDK context, so starters called while it is alive launch
        // from it.
        AdSdkContext.setContext(this);
        handleIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the same permission handler that requestPermission asked,
        // which can then reach the PermissionCallback given there.
        AdSdkContext.getPermissionHandler().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // Runs the action selected by the type extra of the pending intent, then drops the intent.
    public void handleIntent() {
        if (intent != null) {
            // A missing type extra reads as 0; together with 3, 6 and any unknown value it falls
            // to the default branch, which only closes the activity.
            switch (intent.getIntExtra(XorStringDecoder.xorDecrypt("", ""), 0)) {
                case 1:
                    requestPermission(
                            intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")),
                            intent.getStringArrayExtra(XorStringDecoder.xorDecrypt("", "")));
                    break;
                case 2:
                    openUri(intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")));
                    break;
                case 4:
                    showDialog(intent.getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L));
                    break;
                case 5:
                    showDownloadDialog(intent.getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L));
                    break;
                case 7:
                case 8:
                    showExtraDialog();
                    break;
                case 9:
                    // No UI for type 9: the stored callback, if any, runs and the activity closes
                    // straight away.
                    if (sCallback != null) {
                        sCallback.onCallback();
                    }
                    DownloadInstaller.finishActivity(this);
                    break;
                case 10:
                    showComplianceDialog(intent.getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L));
                    break;
                case 11:
                    openIntentFromUri(intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")));
                    break;
                case 12:
                    AdDownloadActions.openWithEvent(
                            this,
                            intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")),
                            intent.getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L),
                            intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")),
                            intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")));
                    DownloadInstaller.finishActivity(this);
                    break;
                default:
                    DownloadInstaller.finishActivity(this);
                    break;
            }
            // Cleared after every branch; showExtraDialog reads the intent field, which is why it
            // must run inside the switch before this line.
            intent = null;
        }

    }

    /**
     * Returns early with finish on a missing tag or an empty permission array, so no request is
     * made.
     */
    private void requestPermission(String methodName, final String[] permissions) {
        if (TextUtils.isEmpty(methodName) || permissions == null || permissions.length <= 0) {
            DownloadInstaller.finishActivity(this);
            return;
        }
        PermissionCallback permissionCallback = new PermissionCallback() {
            // Weak so that a callback held by the permission handler does not keep the activity
            // alive; finishActivity then receives null if it was collected.
            private WeakReference<Activity> activityRef = new WeakReference<>(TTDelegateActivity.this);

            @Override
            public void onGranted() {
                PermissionEventReporter.onGranted(methodName);
                DownloadInstaller.finishActivity(activityRef.get());
            }

            @Override
            public void onDenied(String permission) {
                PermissionEventReporter.onDenied(methodName, permission);
                DownloadInstaller.finishActivity(activityRef.get());
            }
        };
        // Runtime permissions only exist from API 23; below that they count as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onGranted();
            return;
        }
        // If the handler throws, the throwable is reported and the flow goes on as if granted, so
        // the grant event is sent and the activity still closes.
        try {
            AdSdkContext.getPermissionHandler().requestPermissions(this, permissions, permissionCallback);
        } catch (Exception e) {
            AdSdkContext.getMonitor().reportThrowable(e, XorStringDecoder.xorDecrypt("", ""));
            permissionCallback.onGranted();
        }
    }


    private void openUri(String str) {
        // An empty string cannot be parsed into a target, so the activity just closes.
        if (TextUtils.isEmpty(str)) {
            DownloadInstaller.finishActivity(this);
            return;
        }
        // Any exception from parsing or startActivity, such as no app handling the URI, is only
        // printed; the finally block closes this activity on success and failure alike.
        try {
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(XorStringDecoder.xorDecrypt("", ""));
            intent.setData(uri);
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), str);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP is added only when the global download setting enables this option.
            if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DownloadInstaller.finishActivity(this);
        }
    }

    private void openIntentFromUri(String url) {
        // Returns null when the url cannot be turned into an intent, in which case the activity
        // closes with nothing launched.
        Intent intent = AdDataUtils.createIntentFromUrl(this, url);
        if (intent == null) {
            DownloadInstaller.finishActivity(this);
            return;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(XorStringDecoder.xorDecrypt("", ""), true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DownloadInstaller.finishActivity(this);
        }
    }

    /**
     * Needs the ad record from the model cache: without it an error is logged and the activity
     * closes, otherwise an uncancellable alert with the app name, or a fallback text when the name
     * is empty, and the package icon is shown.
     */
    private void showDialog(long adId) {
        DownloadAdRecord record = DownloadModelCache.getInstance().getAdModel(adId);
        if (record == null) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            DownloadInstaller.finishActivity(this);
            return;
        }

        AdSdkContext.getDialogFactory().showAlertDialog(new DialogModel.DialogModelBuilder(this)
                .setTitle(XorStringDecoder.xorDecrypt("", ""))
                .setMessage(String.format(XorStringDecoder.xorDecrypt("", ""),
                        TextUtils.isEmpty(record.getAppName()) ? XorStringDecoder.xorDecrypt("", "") : record.getAppName()))
                .setPositiveButtonText(XorStringDecoder.xorDecrypt("", ""))
                .setNegativeButtonText(XorStringDecoder.xorDecrypt("", ""))
                .setCancelable(false)
                .setIcon(AdDataUtils.getAppIcon(this, record.getPackageName()))
                .setListener(new DialogModel.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface) {
                        // Positive choice runs the ad click handling for the record, then
                        // dismisses the dialog while the activity is alive and closes the
                        // activity.
                        DownloadClickHandler.handleAdClickWithSetting(record);
                        if (TTDelegateActivity.this != null && !TTDelegateActivity.this.isFinishing()) {
                            dialogInterface.dismiss();
                        }
                        DownloadInstaller.finishActivity(TTDelegateActivity.this);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialogInterface) {
                        // Negative choice only sends a label event for the record before
                        // dismissing and closing.
                        AdEventSender.getInstance().sendLabelOnlyEvent(XorStringDecoder.xorDecrypt("", ""), record);

                        if (TTDelegateActivity.this != null && !TTDelegateActivity.this.isFinishing()) {
                            dialogInterface.dismiss();
                        }
                        DownloadInstaller.finishActivity(TTDelegateActivity.this);
                    }

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancel closes without sending any event.
                        DownloadInstaller.finishActivity(TTDelegateActivity.this);
                    }
                }).setType(2).build());

        // Sent once after showAlertDialog returns, marking that the alert was shown.
        AdEventSender.getInstance().sendLabelOnlyEvent(XorStringDecoder.xorDecrypt("", ""), record);
    }

    private void showComplianceDialog(long downloadId) {
        // Nothing here finishes the activity; it stays open behind the compliance dialog.
        new AppInfoDialog(this, downloadId).show();
    }


    // Makes the delegate window fully transparent so only the dialogs it opens are visible.
    private void invisibleBackground() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);
    }

    private void showDownloadDialog(long adId) {
        // Without a pending listener nothing can drive the dialog, so the activity closes before
        // any lookup or event.
        if (DownloadConfig.getPendingListener() == null) {
            DownloadInstaller.finishActivity(this);
            return;
        }
        // The record is optional: the event is sent only when it is found, but the dialog below is
        // shown either way.
        DownloadAdRecord record = DownloadModelCache.getInstance().getAdModel(adId);
        if (record != null) {
            DownloadInfo downloadInfo = Downloader.getInstance(AdSdkContext.getContext()).getDownloadInfo(record.getTriggerType());
            JSONObject extraJson = new JSONObject();

            try {
                // Milliseconds since the record's last update; a record updated 5000 ms ago gives
                // 5000.
                extraJson.putOpt(XorStringDecoder.xorDecrypt("", ""), System.currentTimeMillis() - record.getLastUpdateTime());
                extraJson.putOpt(XorStringDecoder.xorDecrypt("", ""), record.getTotalBytes());
                if (downloadInfo != null) {
                    extraJson.putOpt(XorStringDecoder.xorDecrypt("", ""), downloadInfo.getCurBytes());
                    // Progress as a fraction, for example 25 MB of 100 MB gives 0.25; with a total
                    // of 0 the result is NaN or infinite, putOpt throws JSONException, and the
                    // catch below leaves out this key and the next.
                    extraJson.putOpt(XorStringDecoder.xorDecrypt("", ""), 1.0d * downloadInfo.getCurBytes() / downloadInfo.getTotalBytes());
                    extraJson.putOpt(XorStringDecoder.xorDecrypt("", ""), downloadInfo.getTotalBytes());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdEventSender.getInstance()
                    .sendLabelOnlyEventWithParams(XorStringDecoder.xorDecrypt("", ""), extraJson, record);
        }

        // Shown even when no record was found; model is then null, so onStop will not finish the
        // activity on completion.
        new DownloadDialog.DownloadDialogBuilder(this)
                .setCancelable(false)
                .setListener(DownloadConfig.getPendingListener())
                .build().show();
        hasDialog = true;
        model = record;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the steps after it repeat
        // onCreate without the window change.
        setIntent(intent);
        this.intent = intent;
        AdSdkContext.setContext(this);
        handleIntent();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hasDialog && model != null) {
            com.ss.android.downloadlib.AdDownloadActions facade = com.ss.android.downloadlib.AdDownloadActions.getInstance((Context) null);
            DownloadInfo info = facade.getDownloadInfo(model.getDownloadUrl());
            // Finishes once the downloaded bytes reach the total, for example 1000 of 1000; 999 of
            // 1000 keeps the activity, and 0 of 0 also counts as complete.
            if (info != null && (info.getCurBytes() >= info.getTotalBytes())) {
                if (!TTDelegateActivity.this.isFinishing()) {
                    TTDelegateActivity.this.finish();
                }
            }
        }
    }

    private void showExtraDialog() {
        // Reads back what showExtra put: ad id, three texts, which may be null, and the type.
        long adId = intent.getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L);
        String middleSubTitle = intent.getStringExtra(XorStringDecoder.xorDecrypt("", ""));
        String title = intent.getStringExtra(XorStringDecoder.xorDecrypt("", ""));
        String second = intent.getStringExtra(XorStringDecoder.xorDecrypt("", ""));
        int type = intent.getIntExtra(XorStringDecoder.xorDecrypt("", ""), 0);
        // Local record that shadows the field; it is copied to the field only when a dialog was
        // actually shown.
        DownloadAdRecord model = DownloadModelCache.getInstance().getAdModel(adId);
        DownloadDialog.DownloadDialogBuilder builder = new DownloadDialog.DownloadDialogBuilder(this)
                .setCancelable(false)
                .setMiddleSubTitle(middleSubTitle)
                .setTitle(title)
                .setSecondText(second);
        String label = "";
        // Each type takes its listener from a different prompt class; if that listener is missing
        // the activity closes with no dialog and no event.
        if (type == 7) {
            if (ProgressPrompt.getPendingListener() != null) {
                builder.setListener(ProgressPrompt.getPendingListener());
                builder.build().show();
                label = XorStringDecoder.xorDecrypt("", "");
            } else {
                DownloadInstaller.finishActivity(this);
                return;
            }
        } else if (type == 8) {
            if (LargeFilePrompt.getPendingListener() != null) {
                builder.setListener(LargeFilePrompt.getPendingListener());
                builder.build().show();
                label = XorStringDecoder.xorDecrypt("", "");
            } else {
                DownloadInstaller.finishActivity(this);
                return;
            }
        }

        // The label is set only after a dialog was shown, so the state for onStop and the event go
        // together with a visible dialog.
        if (!TextUtils.isEmpty(label)) {
            hasDialog = true;
            this.model = model;
            JSONObject json = new JSONObject();
            try {
                json.putOpt(XorStringDecoder.xorDecrypt("", ""), label);
                json.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Sends the event with the label chosen above and a second fixed value for the ad
            // record.
            AdEventSender.getInstance().sendEventWithParams(XorStringDecoder.xorDecrypt("", ""), json, model);
        }
    }

}
