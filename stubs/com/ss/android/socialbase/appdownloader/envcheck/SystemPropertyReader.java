// Stand-in for the ad SDK's ROM property reader (not rebuilt): values from android.os.Build; no vendor checks.
package com.ss.android.socialbase.appdownloader.envcheck;

import android.content.Context;
import android.os.Build;

public final class SystemPropertyReader {
    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRomIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getRomBrand() {
        return Build.BRAND;
    }

    public static String getRomDisplay() {
        return Build.DISPLAY;
    }

    public static boolean isMiuiRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSecureEnvironment() {
        return false;
    }

    public static boolean isTrustedRom(Context context) {
        return false;
    }

    public static boolean isSafeContext(Context context) {
        return false;
    }
}
