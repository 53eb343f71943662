// Stand-in for the ad SDK's in-app notice bar (an ad service, not rebuilt): a prepared notice shows as a toast.
package com.ss.android.downloadlib.support.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DownloadNotifier {
    private static final DownloadNotifier INSTANCE = new DownloadNotifier();
    private Context context;
    private NotifyMessage pending;

    public static DownloadNotifier getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context, boolean inBackground) {
        this.context = context.getApplicationContext();
    }

    public void show(NotifyMessage message, Runnable onClick) {
        pending = message;
    }

    public void dispatch() {
        final NotifyMessage message = pending;
        pending = null;
        if (context != null && message != null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message.message, Toast.LENGTH_SHORT).show());
        }
    }
}
