// Stand-in for the ad SDK's error report sink (ad analytics, not rebuilt).
package com.ss.android.download.api.monitor;

public interface ThrowableReporter {
    void reportThrowable(Throwable throwable, String message);
}
