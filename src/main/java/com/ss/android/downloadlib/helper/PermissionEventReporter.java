/*
 * Writes one debug line through DownloadLogger for each answer, tagged with the caller's event
 * tag; a denial also names the permission.
 */
package com.ss.android.downloadlib.helper;

/**
 * Logs the answer to a runtime permission request made through the delegate activity.
 */
public final class PermissionEventReporter {
    private PermissionEventReporter() {
    }

    public static void onGranted(String eventTag) {
        DownloadLogger.log(eventTag, "permission granted", null);
    }

    public static void onDenied(String eventTag, String permission) {
        DownloadLogger.log(eventTag, "permission denied: " + permission, null);
    }
}
