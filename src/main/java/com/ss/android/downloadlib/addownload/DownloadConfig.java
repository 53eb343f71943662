/*
 * Static slot for the one PromptListener waiting on the delegate activity's dialog. OptionalPrompt
 * fills it, both dialog buttons clear it, and no second prompt starts while it is set.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadlib.addownload.dialog.PromptListener;

/**
 * The pause prompt that waits for the delegate activity's dialog.
 */
public final class DownloadConfig {
    private static PromptListener pendingListener;

    private DownloadConfig() {
    }

    public static PromptListener getPendingListener() {
        return pendingListener;
    }

    public static void setPendingListener(PromptListener listener) {
        pendingListener = listener;
    }
}
