/*
 * A process-wide singleton that holds the registered activity only weakly, so the activity can
 * still be collected after it finishes; install requests go on to DownloadInstaller.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the live unknown-sources prompt and the install process config.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private WeakReference<Activity> current;
    private String processConfig;

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public String getProcessConfig() {
        return processConfig;
    }

    /**
     * Returns whatever installIfDownloaded returns for the given id.
     */
    public int startInstall(Context context, int id, boolean clickNetworkPermit) {
        return DownloadInstaller.installIfDownloaded(context, id, clickNetworkPermit);
    }
}
