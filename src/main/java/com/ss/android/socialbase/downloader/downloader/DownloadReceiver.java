/*
 * Turns certain broadcast actions into start requests for DownloadNotificationService that carry
 * the same action string. One action is forwarded after a two-second delay on the main thread, and
 * only when DownloadComponentManager allows auto-refresh. Four other actions are forwarded at
 * once. Every other action is ignored.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import app.security.tamper.XorStringDecoder;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadReceiver.class.getSimpleName();

    /**
     * Posts to the main looper with a 2000 ms delay, so the service start happens after onReceive
     * has returned and uses the captured context later. Any Throwable from startService is caught
     * and printed, so a refused start does not crash the main thread.
     */
    private void autoRefreshUnsuccessDownloadTask(final Context context, final String action) {
        if (!DownloadComponentManager.needAutoRefreshUnSuccessTask()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(context, DownloadNotificationService.class);
                    intent.setAction(action);
                    context.startService(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }, 2000);

    }

    /**
     * Builds the same intent as the delayed path but starts the service at once, inside onReceive.
     * Start failures are caught and printed.
     */
    private void forceStopAllDownloadTask(Context context, String action) {
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null or empty input returns before any comparison, so action.equals below cannot throw.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The branches are checked in order and the first match wins.
        if (action.equals(XorStringDecoder.xorDecrypt("", ""))) {
            if (Logger.debug()) {
                Logger.v(TAG, XorStringDecoder.xorDecrypt("", ""));
            }
            autoRefreshUnsuccessDownloadTask(context, action);
        } else if (action.equals(XorStringDecoder.xorDecrypt("", ""))
                || action.equals(XorStringDecoder.xorDecrypt("", ""))
                || action.equals(XorStringDecoder.xorDecrypt("", ""))
                || action.equals(XorStringDecoder.xorDecrypt("", ""))) {
            forceStopAllDownloadTask(context, action);
        }
    }
}
