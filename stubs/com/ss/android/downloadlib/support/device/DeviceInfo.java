// Stand-in for the ad SDK's device identity (an ad service, not rebuilt): the Android id and the app's package.
package com.ss.android.downloadlib.support.device;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
