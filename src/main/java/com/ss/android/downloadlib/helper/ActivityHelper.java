/*
 * Answers by asking the package manager about a component in this app's own package.
 */
package com.ss.android.downloadlib.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdSdkContext;

/**
 * Whether an activity of this app is missing or switched off.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static boolean isDisabled(String className) {
        Context context = AdSdkContext.getContext();
        // With no context or no class name, the activity counts as disabled.
        if (context == null || TextUtils.isEmpty(className)) {
            return true;
        }
        try {
            ComponentName name = new ComponentName(context, className);
            // Throws NameNotFoundException when the manifest has no such activity, which also
            // counts as disabled. An activity left at its default state counts as enabled.
            context.getPackageManager().getActivityInfo(name, 0);
            return context.getPackageManager().getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
