// Stand-in for the ad network SDK (an ad service, not rebuilt): its hybrid ads and apk ads answer with a failure the code handles.
package com.qq.e.comm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/** The SDK's manifest check: the app must ask for the internet permission. */
public final class a {
    public static boolean a(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
