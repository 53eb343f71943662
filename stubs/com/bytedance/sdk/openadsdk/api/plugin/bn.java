// Stand-in for the ad network SDK (an ad service, not rebuilt): it knows no plugin info, so the caller's default is used.
package com.bytedance.sdk.openadsdk.api.plugin;

public final class bn {
    public static String dr(String pluginPkg) {
        return "";
    }
}
