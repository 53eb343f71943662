/*
 * Opens WebViewActivity from the Mine page when clicked, passing two strings produced by
 * XorStringDecoder. It follows the same steps as MineLinkClickListener.
 */
package app.ui.mine;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.valdarix.clockin.ui.activitys.WebViewActivity;
import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import app.security.tamper.XorStringDecoder;

/**
 * 网页入口点击监听器
 * <p>
 * 作用：点击时启动内置浏览器打开对应页面。
 */
public final class MineWebPageClickListener implements View.OnClickListener {

    public final MineFragment fragment;

    public MineWebPageClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MineFragment f = fragment;

        // requireActivity throws IllegalStateException if the fragment is not attached, so a click
        // after detach fails instead of doing nothing.
        FragmentActivity activity = f.requireActivity();

        // 启动 WebViewActivity
        WebViewActivity.start(activity, XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""));
    }
}
