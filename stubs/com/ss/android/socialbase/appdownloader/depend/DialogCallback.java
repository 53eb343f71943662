// Stand-in for the ad SDK's dialog answer hook (not rebuilt).
package com.ss.android.socialbase.appdownloader.depend;

public interface DialogCallback {
    void onPositive();

    void onNegative();
}
