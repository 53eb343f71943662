/*
 * Called once, on the main thread, by ClickDispatcher after its timeout.
 */
package com.ss.android.downloadlib.click;

/**
 * Whether an app opened from a click really came up.
 */
public interface ClickResultListener {
    void onResult(boolean isSuccess);
}
