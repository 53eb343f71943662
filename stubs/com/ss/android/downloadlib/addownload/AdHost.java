// Stand-in for the services the host ad SDK hands in through AdSdkContext (an ad service, not rebuilt): events and errors go
// to the log, dialogs and toasts are the plain Android ones, a network request fails, the space cleaner frees nothing,
// deep links through the host are off and an app opens by its launch intent.
package com.ss.android.downloadlib.addownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.ss.android.download.api.config.DialogFactory;
import com.ss.android.download.api.config.DiskCleanHandler;
import com.ss.android.download.api.config.HttpCallback;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DialogModel;
import com.ss.android.download.api.model.DownloadModel2;
import com.ss.android.download.api.download.callback.DownloadCallback;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public final class AdHost {
    private static final String TAG = "AdHost";

    public static class EventListener {
        public void onEvent(DownloadModel2 event) {
            Log.i(TAG, "event " + event.getLabel());
        }

        public void onEventV3(DownloadModel2 event) {
            Log.i(TAG, "event v3 " + event.getLabel());
        }

        public void onEvent(String category, String tag, String label, Long value, JSONObject extra, int type) {
            Log.i(TAG, "event type " + type);
        }

        public void sendEventWithType(String tag, int type, JSONObject extra) {
            Log.i(TAG, "monitor event type " + type);
        }
    }

    public static class ErrorReporter {
        public void report(DownloadInfo info, BaseException exception, int code) {
            Log.w(TAG, "error " + code + " " + exception.getErrorMessage());
        }
    }

    public static class SpaceCleaner implements DiskCleanHandler {
        public boolean hasPendingClean() {
            return false;
        }

        public void runPendingClean() {
        }

        @Override
        public void clean() {
        }

        public boolean tryClean(int downloadId, String url, boolean beforeDownload, long needBytes) {
            return false;
        }

        public void reset(long adId) {
        }

        public long getCheckDelay() {
            return 0L;
        }
    }

    public static class InstallGate {
        public boolean shouldIntercept() {
            return false;
        }
    }

    public static class UiFactory {
        public void showToast(int type, Context context, DownloadModel model, String message, Drawable icon, int duration) {
            Toast.makeText(context, message, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    public static class NetworkClient {
        public void request(String method, String url, Map<String, Object> params, DownloadCallback callback) {
            callback.onFailed(0, null, new IOException("no ad server"));
        }

        public void post(String url, byte[] data, String contentType, int flags, HttpCallback callback) {
            callback.onError(new IOException("no ad server"));
        }
    }

    public static class Encryptor {
        public byte[] encrypt(byte[] data, int length) {
            return data;
        }
    }

    public static class PermissionHandler {
        private PermissionCallback pending;

        public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
            pending = callback;
            activity.requestPermissions(permissions, 1);
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            PermissionCallback callback = pending;
            pending = null;
            if (callback == null) {
                return;
            }
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    callback.onDenied(permissions[i]);
                    return;
                }
            }
            callback.onGranted();
        }
    }

    public static class DeepLinkHandler {
        public boolean isEnabled() {
            return false;
        }
    }

    public static class AppOpener {
        public void openApp(Context context, DownloadModel model, DownloadController controller, DownloadEventConfig config, String packageName, String tag) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        public void openAppAfterPermission(Context context, DownloadModel model, DownloadController controller, DownloadEventConfig config, String packageName, int scene) {
            openApp(context, model, controller, config, packageName, null);
        }
    }

    public static class ClickHandler {
        public void handleItemClick(Context context, DownloadModel model, DownloadController controller, DownloadEventConfig config) {
            Log.i(TAG, "item click " + model.getId());
        }
    }

    // The host's dialogs: a plain AlertDialog with the texts, the icon and the two buttons.
    public static class AlertDialogs implements DialogFactory {
        @Override
        public Dialog showAlertDialog(DialogModel info) {
            DialogModel.DialogListener l = info.getListener();
            AlertDialog dialog = new AlertDialog.Builder(info.getContext()).setTitle(info.getTitle()).setMessage(info.getMessage())
                    .setIcon(info.getIcon()).setPositiveButton(info.getPositiveText(), (d, w) -> l.onPositiveClick(d))
                    .setNegativeButton(info.getNegativeText(), (d, w) -> l.onNegativeClick(d))
                    .setCancelable(info.isCancelable()).setOnCancelListener(l::onCancel).create();
            dialog.show();
            return dialog;
        }
    }
}
