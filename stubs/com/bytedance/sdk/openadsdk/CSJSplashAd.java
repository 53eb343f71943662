// Stand-in for the ad network SDK (an ad service, not rebuilt): loads answer with a placeholder ad, a solid view with the word "Ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final View view;
    private SplashAdListener listener;

    public CSJSplashAd(Context context) {
        view = TTAdNative.placeholder(context);
        view.setOnClickListener(v -> listener.onSplashAdClick(this));
    }

    public View getSplashCardView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The placeholder never calls onSplashAdClose, which the SDK calls when the splash is skipped
     * or ends.
     */
    public void showSplashView(ViewGroup container) {
        container.addView(view);
        listener.onSplashAdShow(this);
    }
}
