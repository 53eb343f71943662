// Stand-in for the ad SDK's environment check (not rebuilt): the app's debuggable flag.
package com.ss.android.socialbase.appdownloader.envcheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class EnvironmentChecker {
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
