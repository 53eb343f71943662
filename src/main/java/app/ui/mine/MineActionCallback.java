/*
 * Handles the result of the ad requested from the Mine page. On success it binds the ad to the
 * fragment's current activity; on failure it does nothing.
 */
package app.ui.mine;

import androidx.fragment.app.FragmentActivity;

import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import ads.format.AdBase;
import ads.listener.LoadListener;

/**
 * 广告加载回调 (Ad Action Callback)
 * 负责将加载成功的广告绑定到UI上。
 */
public final class MineActionCallback implements LoadListener {

    public final MineFragment fragment;

    public MineActionCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, String message) {
        // 加载失败时不做处理
    }

    @Override
    public void onSuccess(AdBase ad) {
        // 广告加载成功,页面仍在时立即绑定 Activity 以展示广告
        MineFragment f = fragment;
        // getActivity returns null once the fragment is detached, so a late success is dropped
        // instead of being bound.
        FragmentActivity activity = f.getActivity();

        if (activity != null) {
            ad.bindActivity(activity);
        }
    }
}
