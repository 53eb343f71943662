/*
 * Passes every activity lifecycle callback unchanged to the shared ForegroundTracker instance, and
 * lets callers follow foreground and background changes through ForegroundTracker's static
 * listener list. A caller hands an AppStateListener to dr, keeps the wrapper it returns, and later
 * passes that same wrapper to ge. The original listener is never stored, so the wrapper is the
 * only handle for removal, and each dr call adds a new wrapper.
 */
package com.bytedance.sdk.openadsdk.dr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lifecycle.ForegroundTracker;
import app.lifecycle.LifecycleListener;

/**
 * The bridge's lifecycle callbacks: the app's ForegroundTracker tells each registered listener
 * when the app comes to the foreground and goes to the background.
 */
public final class dr implements Application.ActivityLifecycleCallbacks {
    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    // Registers the listener with the tracker and gives back what was registered, for ge to take off.
    public LifecycleListener dr(final AppStateListener listener) {
        // A fresh anonymous wrapper is made on each call, so removal only matches this returned
        // instance and never the caller's own listener object.
        LifecycleListener registered = new LifecycleListener() {
            @Override
            public void onForeground() {
                listener.onForeground();
            }

            @Override
            public void onBackground() {
                listener.onBackground();
            }
        };
        ForegroundTracker.listeners.add(registered);
        return registered;
    }

    public void ge(LifecycleListener registered) {
        ForegroundTracker.listeners.remove(registered);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each callback goes straight through, so the tracker sees the same activity events in the
        // order the system delivers them.
        ForegroundTracker.instance.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ForegroundTracker.instance.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ForegroundTracker.instance.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ForegroundTracker.instance.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ForegroundTracker.instance.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ForegroundTracker.instance.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ForegroundTracker.instance.onActivityDestroyed(activity);
    }
}
