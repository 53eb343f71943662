// Stand-in for the ad SDK's settings-string decoder (not rebuilt): like the app's hidden-string hook, it gives
// back its first argument as it is.
package com.ss.android.socialbase.appdownloader.envcheck;

public final class ConfigDecoder {
    public static String decode(String data, String key) {
        return data;
    }
}
