/*
 * The pause button calls onProceed, and the keep button calls onDismiss.
 */
package com.ss.android.downloadlib.addownload.dialog;

/**
 * The two buttons of a download prompt dialog.
 */
public interface PromptListener {
    void onDismiss();

    void onProceed();
}
