// Stand-in for the ad network SDK (an ad service, not rebuilt): the app context it holds is the app's own.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import app.context.ContextHolder;

public final class TTAppContextHolder {
    public static Context getContext() {
        return ContextHolder.instance.getContext();
    }
}
