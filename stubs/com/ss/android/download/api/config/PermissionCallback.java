// Stand-in for the host's permission answer (a host hook, not rebuilt). Its callers implement either the
// granted/denied pair or the one-result form, so each has an empty default.
package com.ss.android.download.api.config;

public interface PermissionCallback {
    default void onGranted() {
    }

    default void onDenied(String permission) {
    }

    default void onResult(boolean granted) {
    }
}
