package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import f.o.c.i;

public final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
    public static final ActivityCounter instance = new ActivityCounter();
    public static int resumedCount;

    /** Called when an activity is paused, decrement resumedCount. */
    @Override
    public void onActivityPaused(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
        resumedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        i.e(activity, xorDecrypt("", ""));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
    }

    /** Called when an activity is resumed, increment resumedCount. */
    @Override
    public void onActivityResumed(Activity activity) {
        i.e(activity, xorDecrypt("", ""));
        resumedCount++;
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
