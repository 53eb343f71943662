// Stand-in for the ad network SDK (an ad service, not rebuilt): loads answer with a placeholder ad, a solid view with the word "Ad".
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int index, String message, boolean enforce);

        void onCancel();
    }
}
