/*
 * Decides whether an install must wait for the unknown-sources permission. If it must, starts the
 * prompt activity with the install intent and the download id as extras. tryJumpToSettings opens
 * the system settings page, picking the intent by SDK level. The handle methods report the
 * prompt's outcome as named events to the download event listener.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ss.android.socialbase.appdownloader.intentbuilder.PackageUriIntent;
import com.ss.android.socialbase.appdownloader.intentbuilder.PlainIntent;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.depend.IDownloadEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

/**
 * The unknown-sources gate before an install: where the app may not install packages yet, the prompt
 * (JumpUnknownSourceActivity) is shown first and leads to the settings page or on to the installer.
 */
public class UnknownSourceHelper {
    /**
     * Below API 26 there is no per-app install permission, so the answer is true. Any failure
     * while asking the package manager also counts as allowed, so handleUnknownSource then shows
     * no prompt.
     */
    public static boolean isUnknownSourceAllowed(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        try {
            return context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable t) {
            return true;
        }
    }

    /**
     * Returns true only when the prompt activity was actually started; false covers null input, an
     * allowed source, or a failed start.
     */
    public static boolean handleUnknownSource(Context context, DownloadInfo info, Intent installIntent, boolean clickNetworkPermit) {
        if (context == null || info == null || isUnknownSourceAllowed(context)) {
            return false;
        }
        // the extra keys are JumpUnknownSourceActivity's own
        Intent intent = new Intent(context, JumpUnknownSourceActivity.class);
        // NEW_TASK lets the activity start when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), installIntent);
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), info.getId());
        // An empty JSON object is passed as the params extra.
        intent.putExtra(XorStringDecoder.xorDecrypt("", ""), new JSONObject().toString());
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean tryJumpToSettings(Context context, Intent installIntent, int id, JSONObject params) {
        // API 26 and up uses PackageUriIntent and older releases use PlainIntent; a failed start
        // returns false.
        Intent intent = Build.VERSION.SDK_INT >= 26 ? new PackageUriIntent(context).createIntent() : new PlainIntent(context).createIntent();
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static void startInstallIntent(Context context, Intent installIntent, boolean fromPrompt) {
        if (installIntent != null) {
            DownloadInstaller.startInstallIntent(context, installIntent);
        }
    }

    public static void handleJumpSucceeded(int id, JSONObject params) {
        report(id, "unknown_source_jump_succeeded", params);
    }

    public static void handleConfirm(int id, JSONObject params) {
        report(id, "unknown_source_confirm", params);
    }

    public static void handleCancel(int id, JSONObject params) {
        report(id, "unknown_source_cancel", params);
    }

    /**
     * When no event listener is registered in DownloadComponentManager, the event is dropped.
     */
    private static void report(int id, String event, JSONObject params) {
        IDownloadEventListener listener = DownloadComponentManager.getEventListener();
        if (listener != null) {
            listener.onEvent(id, event, params);
        }
    }
}
