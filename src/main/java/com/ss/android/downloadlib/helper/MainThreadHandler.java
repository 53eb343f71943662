/*
 * A Handler bound to whichever Looper the caller passes, which forwards each message to a
 * MessageCallback on that looper's thread; it runs on the main thread only when given the main
 * looper.
 */
package com.ss.android.downloadlib.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler that passes its messages to a callback.
 */
public class MainThreadHandler extends Handler {
    /**
     * May be null, in which case every message is dropped.
     */
    private final MessageCallback callback;

    public interface MessageCallback {
        void handleMessage(Message message);
    }

    public MainThreadHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if (callback != null) {
            callback.handleMessage(message);
        }
    }
}
