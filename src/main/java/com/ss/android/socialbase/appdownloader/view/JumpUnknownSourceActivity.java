/*
 * Runs a transparent activity that asks the user to allow installs from unknown sources before an
 * APK install continues. onResume reads three extras: a target install intent, a download id and a
 * JSON string of parameters. Without valid parameters it finishes via DownloadInstaller. The
 * dialog's listeners read the fields at click time and pass them to UnknownSourceHelper. That
 * helper opens the settings page, starts the install intent and records the confirm or cancel
 * outcome. Registration with ActivityRegistry happens in both onCreate and onNewIntent.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.appdownloader.ActivityRegistry;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;
import com.ss.android.socialbase.appdownloader.ResourceLookup;
import com.ss.android.socialbase.appdownloader.UnknownSourceHelper;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.depend.DialogHandle;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {
    private DialogHandle dialog;
    private int downloadId;
    private Intent intent;
    private JSONObject jsonParams;
    @Nullable
    private Intent targetIntent;

    /**
     * Static accessors expose the private fields to code outside this class.
     */
    public static Intent getTargetIntent(JumpUnknownSourceActivity activity) {
        return activity.targetIntent;
    }

    private void makeWindowTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
    }

    public static int getDownloadId(JumpUnknownSourceActivity activity) {
        return activity.downloadId;
    }

    private void showDialog() {
        // The dialog is built once. A later intent updates the fields, but the dialog and its
        // listeners stay the same.
        if (this.dialog == null && this.intent != null) {
            try {
                DialogBuilderFactory factory = AppDownloadConfig.getInstance().getDialogBuilderFactory();
                DialogBuilder dialogBuilder = null;
                if (factory != null) {
                    dialogBuilder = factory.createBuilder(this);
                }
                if (dialogBuilder == null) {
                    dialogBuilder = new DefaultDialogBuilder(this);
                }
                int titleId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                int positiveId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                int negativeId = ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", ""));
                // The message comes from the parameters when present; otherwise a bundled string
                // resource is used.
                String message = this.jsonParams.optString(XorStringDecoder.xorDecrypt("", ""));
                if (TextUtils.isEmpty(message)) {
                    message = getString(ResourceLookup.findResourceIdIn(this, XorStringDecoder.xorDecrypt("", "")));
                }
                dialogBuilder.setTitle(titleId).setMessage(message).setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Fall back to starting the target intent when the settings page could not be opened
                        if (!UnknownSourceHelper.tryJumpToSettings(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.targetIntent, JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.jsonParams)) {
                            UnknownSourceHelper.startInstallIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.targetIntent, true);
                        } else {
                            UnknownSourceHelper.handleJumpSucceeded(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.jsonParams);
                        }
                        UnknownSourceHelper.handleConfirm(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.jsonParams);
                        JumpUnknownSourceActivity.this.finish();
                    }
                }).setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Declining or cancelling still starts the install intent when one was
                        // passed, and records the outcome as a cancel. The dialog cannot be
                        // dismissed by tapping outside it.
                        if (JumpUnknownSourceActivity.this.targetIntent != null) {
                            UnknownSourceHelper.startInstallIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.targetIntent, true);
                        }
                        UnknownSourceHelper.handleCancel(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.jsonParams);
                        JumpUnknownSourceActivity.this.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        if (JumpUnknownSourceActivity.this.targetIntent != null) {
                            UnknownSourceHelper.startInstallIntent(JumpUnknownSourceActivity.this, JumpUnknownSourceActivity.this.targetIntent, true);
                        }
                        UnknownSourceHelper.handleCancel(JumpUnknownSourceActivity.this.downloadId, JumpUnknownSourceActivity.this.jsonParams);
                        JumpUnknownSourceActivity.this.finish();
                    }
                }).setCancelable(false);
                this.dialog = dialogBuilder.create();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static JSONObject getJsonParams(JumpUnknownSourceActivity activity) {
        return activity.jsonParams;
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        makeWindowTransparent();
        ActivityRegistry.getInstance().register(this);
    }

    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        ActivityRegistry.getInstance().register(this);
    }

    public void onResume() {
        super.onResume();
        this.intent = getIntent();
        if (this.intent != null) {
            this.targetIntent = this.intent.getParcelableExtra(XorStringDecoder.xorDecrypt("", ""));
            // A missing id extra becomes -1.
            this.downloadId = this.intent.getIntExtra(XorStringDecoder.xorDecrypt("", ""), -1);
            try {
                // A missing or malformed JSON extra throws and is caught. jsonParams then keeps
                // its earlier value, which is null on the first resume.
                this.jsonParams = new JSONObject(this.intent.getStringExtra(XorStringDecoder.xorDecrypt("", "")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without parameters no dialog is built, and the activity closes through DownloadInstaller
        // rather than a plain finish.
        if (this.jsonParams == null) {
            DownloadInstaller.finishActivity(this);
            return;
        }
        showDialog();
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        } else if (this.dialog == null) {
            finish();
        }
    }
}
