/*
 * Counts resumed activities in a shared static counter, incrementing it on each resume and
 * decrementing it on each pause. The other lifecycle callbacks only null-check their arguments.
 * The callbacks take effect once the singleton is registered with an Application.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    public static final ActivityCounter instance = new ActivityCounter();
    /**
     * Resumes minus pauses: with normal pairing it is 1 while an activity is in front and 0
     * between a pause and the next resume; nothing clamps it below zero.
     */
    public static int resumedCount;

    /** Called when an activity is paused, decrement resumedCount. */
    @Override
    public void onActivityPaused(Activity activity) {
        // The null check throws before the decrement, so a null activity leaves the count
        // unchanged.
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        resumedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    /** Called when an activity is resumed, increment resumedCount. */
    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        resumedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
        // Parameters are checked in order, so a null activity fails before the bundle is examined.
        Intrinsics.checkNotNullParameter(outState, xorDecrypt("", ""));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, xorDecrypt("", ""));
    }
}
