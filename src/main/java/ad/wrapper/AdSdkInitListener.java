/*
 * Receives the ad SDK's init result: on success it stores the SDK's ad manager in
 * PangleAdProvider's static field, and on failure nothing changes.
 */
package ad.wrapper;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class AdSdkInitListener implements TTAdSdk.InitCallback {
    @Override
    public void success() {
        TTAdManager manager = TTAdSdk.getAdManager();
        PangleAdProvider.adManager = manager;
    }

    @Override
    public void fail(int code, String message) {
        // Initialization failure is ignored.
    }
}
