/*
 * Receives the splash screen's ad load result. On success it stores the ad on the SplashActivity
 * and asks it to show it; on failure it does nothing.
 */
package app.ui.listeners;

import com.valdarix.clockin.ui.activitys.SplashActivity;

import ads.format.AdBase;
import ads.listener.LoadListener;

/**
 * 启动页广告加载回调
 */
public final class SplashCallback implements LoadListener {
    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        // 加载失败时不做处理
    }

    @Override
    public void onSuccess(AdBase ad) {
        SplashActivity a = activity;
        // Stored before showAd, so the activity already holds the ad while showing it.
        a.adBase = ad;
        a.showAd(ad);
    }
}
