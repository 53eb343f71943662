package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import f.o.c.i;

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

    public static boolean inForeground;

    public static boolean paused;

    public static Runnable pendingRunnable;

    public static final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public static final Handler handler = new Handler();

    // Delay before reporting the app as backgrounded
    public static final long delayMillis = 500L;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        i.e(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
        paused = false;
        boolean wasBg = !inForeground;
        inForeground = true;

        Runnable pending = pendingRunnable;
        if (pending != null) handler.removeCallbacks(pending);

        if (wasBg) {
            // Notify all listeners safely
            java.util.ArrayList<LifecycleListener> listenersCopy = ForegroundTracker.listeners;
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
        i.e(activity, xorDecrypt("", ""));
        paused = true;

        Runnable pending = pendingRunnable;
        if (pending != null) handler.removeCallbacks(pending);

        BackgroundNotifier runnable = BackgroundNotifier.instance;
        pendingRunnable = runnable;
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        i.e(activity, xorDecrypt("", ""));
        i.e(outState, xorDecrypt("", ""));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
    }
}
