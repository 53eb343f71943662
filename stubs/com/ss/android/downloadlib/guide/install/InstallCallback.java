// Stand-in for the ad SDK's install guide callback (an ad service type, not rebuilt).
package com.ss.android.downloadlib.guide.install;

public interface InstallCallback {
    void onCallback();
}
