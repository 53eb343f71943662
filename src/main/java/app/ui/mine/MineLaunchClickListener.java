/*
 * Requests an ad for the Mine slot every time the view is clicked. The result goes to a
 * MineActionCallback tied to the same fragment.
 */
package app.ui.mine;

import android.content.Intent;
import android.view.View;

import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import ads.core.AdConfig;
import ads.core.AdsManager;

/**
 * 广告入口点击监听器
 * <p>
 * 作用：点击时请求广告，加载成功后在当前页面展示。
 */
public final class MineLaunchClickListener implements View.OnClickListener {

    public final MineFragment fragment;

    public MineLaunchClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MineFragment f = fragment;

        Intent intent = new Intent();

        // Each click starts its own request with a fresh empty Intent, so repeated taps issue
        // repeated requests.
        AdsManager adsManager = AdsManager.INSTANCE;
        // 传入回调处理广告加载结果
        adsManager.requestAd(AdConfig.MINE_SLOT, intent, null, new MineActionCallback(f));
    }
}
