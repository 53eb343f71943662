/*
 * Decides, each time it runs, whether the home screen shows an ad. If the ad manager's flag says
 * ads are initialized, it asks the fragment to load one; otherwise it hides the fragment's ad
 * container. The flag is read at run time, not at construction.
 */
package app.ui.home;

import android.view.View;
import android.widget.RelativeLayout;

import com.valdarix.clockin.ui.activitys.ui.home.HomeFragment;

import ads.core.AdsManager;

/**
 * 首页广告任务
 * 广告已初始化时加载广告，否则隐藏广告容器
 */
public final class HomeRefreshTask implements Runnable {
    public final HomeFragment fragment;

    public HomeRefreshTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        HomeFragment f = fragment;
        boolean isInit = AdsManager.initialized;
        if (isInit) {
            f.loadAd();
        } else {
            RelativeLayout container = f.adContainer;
            // A null container is skipped, so nothing is hidden and no exception is thrown.
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        }
    }
}
