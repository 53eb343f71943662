/*
 * Runs when an activity result is delivered to the Mine fragment. It ignores the result value and
 * instead sends a broadcast whose action string comes from XorStringDecoder.
 */
package app.ui.mine;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import app.security.tamper.XorStringDecoder;

/**
 * ActivityForResult 回调接口
 * 当子页面返回结果时触发。
 */
public final class MineResultCallback implements ActivityResultCallback {

    // 持有 Fragment 实例
    public final MineFragment fragment;

    public MineResultCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        MineFragment f = fragment;

        // 子页面返回后发送广播
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(XorStringDecoder.decode("", ""));
        // requireActivity throws IllegalStateException if the fragment is already detached when
        // the result arrives, and then no broadcast is sent.
        FragmentActivity activity = f.requireActivity();
        activity.sendBroadcast(broadcastIntent);
    }
}
