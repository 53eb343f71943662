/*
 * Both methods call back synchronously, before returning, so the caller's continuation runs inside
 * the request call.
 */
package com.ss.android.downloadlib.click;

/**
 * Asks whether an opened ad's app may go on; this build has no gate beyond the settings switch that sends the
 * click here, so the answer is yes.
 */
public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(PermissionCallback callback) {
        callback.onResult(true);
    }

    /**
     * Behaves exactly like request.
     */
    public void requestWithResult(PermissionCallback callback) {
        callback.onResult(true);
    }
}
