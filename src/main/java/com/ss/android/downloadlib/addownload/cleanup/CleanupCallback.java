package com.ss.android.downloadlib.addownload.cleanup;

/**
 * Marks a download that waits for the host's space cleaning.
 */
public interface CleanupCallback {
}
