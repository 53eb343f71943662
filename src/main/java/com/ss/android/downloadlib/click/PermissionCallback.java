/*
 * PermissionRequester calls it at once, on the caller's thread, with true.
 */
package com.ss.android.downloadlib.click;

/**
 * Whether the host let the ad's app open.
 */
public interface PermissionCallback {
    void onResult(boolean success);
}
