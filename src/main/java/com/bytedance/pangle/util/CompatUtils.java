/*
 * Static checks of the running API level against three fixed thresholds; each check is true at or
 * above its level.
 */
package com.bytedance.pangle.util;

import android.os.Build;

/** Android version checks of the plugin helpers. */
public final class CompatUtils {
    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // From Android 8 on, each process keeps its own runtime (dex/oat) dirs.
    public static boolean useExtendedLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
