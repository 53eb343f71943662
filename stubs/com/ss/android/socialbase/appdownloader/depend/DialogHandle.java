// Stand-in for the ad SDK's dialog handle (not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

public interface DialogHandle {
    void show();

    boolean isShowing();
}
