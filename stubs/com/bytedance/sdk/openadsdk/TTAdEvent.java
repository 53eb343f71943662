// Stand-in for the ad network SDK (an ad service, not rebuilt): an event listener of the host bridge.
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

public interface TTAdEvent {
    void onEvent(int event, Bundle data);
}
