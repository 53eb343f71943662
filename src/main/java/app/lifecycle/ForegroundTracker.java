/*
 * Detects app-wide foreground and background transitions by debouncing activity pauses on a
 * Handler. A resume clears paused, cancels any pending background task and calls onForeground only
 * if the app was in the background. A pause sets paused and reschedules BackgroundNotifier for 500
 * ms later. The static flags and listener list are shared with BackgroundNotifier, which clears
 * inForeground when it fires.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * ForegroundTracker
 *
 * Utility for tracking whether the application is in the foreground
 * or background. Notifies registered listeners of state changes.
 *
 * Implements Application.ActivityLifecycleCallbacks to monitor
 * resume/pause transitions across activities.
 */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public static final ForegroundTracker instance = new ForegroundTracker();

    /**
     * Starts false, so the first resume counts as coming from the background and fires
     * onForeground.
     */
    public static boolean inForeground;

    public static boolean paused;

    /**
     * Last task posted to the handler, kept so that a resume or a later pause can cancel it; it is
     * not reset to null after cancelling.
     */
    public static Runnable pendingRunnable;

    public static final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    /**
     * The no-argument constructor binds to the looper of the thread that initialises this class,
     * so the delayed task runs on that thread.
     */
    public static final Handler handler = new Handler();

    // Delay before reporting the app as backgrounded
    public static final long delayMillis = 500L;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        paused = false;
        // Captured before inForeground is set; switching activities within 500 ms keeps
        // inForeground true, so no onForeground is sent.
        boolean wasBg = !inForeground;
        inForeground = true;

        Runnable pending = pendingRunnable;
        // Cancelling here suppresses the background notice during an activity switch: pause at 0
        // ms, resume at 200 ms, and the task is removed before it fires at 500 ms.
        if (pending != null) handler.removeCallbacks(pending);

        if (wasBg) {
            // Notify all listeners safely
            java.util.ArrayList<LifecycleListener> listenersCopy = ForegroundTracker.listeners;
            // Each listener's exception is swallowed, so one failing listener does not stop the
            // rest from being notified.
            for (LifecycleListener listener : listenersCopy) {
                try {
                    listener.onForeground();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        paused = true;

        Runnable pending = pendingRunnable;
        // Removing before reposting keeps at most one pending notice, so rapid pauses push the
        // deadline out instead of queuing duplicates.
        if (pending != null) handler.removeCallbacks(pending);

        BackgroundNotifier runnable = BackgroundNotifier.instance;
        pendingRunnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        Intrinsics.checkNotNullParameter(outState, xorDecrypt("", ""));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }
}
