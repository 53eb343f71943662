/*
 * Both entry points first check whether the current thread owns the main looper. create also
 * blocks a background caller until the main thread has produced the value.
 */
package com.ss.android.downloadlib.log;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.FutureTask;

/**
 * Runs the library's UI work on the main thread: now when already there, else posted, or waited for when a value is needed.
 */
public final class DialogCreator {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DialogProvider<T> {
        T call();
    }

    private DialogCreator() {
    }

    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static <T> T create(final DialogProvider<T> provider) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return provider.call();
        }
        // Off the main thread, the provider is wrapped in a FutureTask and posted, and the caller
        // waits in get until the main looper runs it. The calling thread stalls for as long as the
        // main queue is busy.
        FutureTask<T> task = new FutureTask<>(provider::call);
        MAIN.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
