/*
 * Schedules one check on the main looper after the timeout, and reports success when this process
 * is no longer in the foreground at that moment.
 */
package com.ss.android.downloadlib.click;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;

/**
 * After a click opened another app: once the timeout is over, the app came up when this one left the foreground.
 */
public class ClickDispatcher {
    private static final ClickDispatcher INSTANCE = new ClickDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ClickDispatcher getInstance() {
        return INSTANCE;
    }

    public void requestCheck(final ClickResultListener listener, long timeoutMillis) {
        // Runs on the main thread whatever thread calls it, and a timeout of 0 still waits for the
        // next turn of the loop. Each call posts its own check, and none is ever cancelled.
        handler.postDelayed(() -> {
            ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(state);
            listener.onResult(state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }, timeoutMillis);
    }
}
