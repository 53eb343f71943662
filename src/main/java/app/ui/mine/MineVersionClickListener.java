/*
 * Counts taps on a Mine page entry and, past ten taps, shows a long Toast built from a decoded
 * prefix, the package version name and the preferences name. Each tap also reschedules the
 * fragment's refresh task on the fragment handler. The task therefore runs only once the taps have
 * stopped for the full delay.
 */
package app.ui.mine;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import app.common.text.StringJoiner;

import app.prefs.AppPrefs;
import app.security.tamper.XorStringDecoder;

/**
 * 版本号点击监听器 (Version Click Listener)
 * <p>
 * 作用：每次点击重新延迟 15 秒执行任务并累计点击次数，
 * 点击次数超过 10 次后，弹出 Toast 显示版本信息并重置计数。
 */
public final class MineVersionClickListener implements View.OnClickListener {

    public final MineFragment fragment;
    public final MineFragment.RefreshTask refreshTask;
    public final PackageInfo packageInfo;

    public MineVersionClickListener(MineFragment fragment, MineFragment.RefreshTask refreshTask, PackageInfo packageInfo) {
        this.fragment = fragment;
        this.refreshTask = refreshTask;
        this.packageInfo = packageInfo;
    }

    @Override
    public void onClick(View v) {
        MineFragment f = fragment;
        Runnable task = refreshTask;
        android.content.pm.PackageInfo pkg = packageInfo;

        // 重新安排延迟任务
        f.handler.removeCallbacks(task);
        // Removing first keeps at most one pending copy, which runs 15000 ms after the last tap.
        f.handler.postDelayed(task, 15000);

        // 计数
        f.clickCount++;
        // The check is strictly greater than 10. With the count at 10, the next tap makes it 11,
        // which shows the Toast and resets the count to 0.
        if (f.clickCount > 10) {
            FragmentActivity activity = f.requireActivity();
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoder.decode("", ""));

            StringJoiner.appendString(sb, pkg.versionName, "", "");

            sb.append(AppPrefs.prefsName);

            // The duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, sb.toString(), 1).show();
            f.clickCount = 0;
        }
    }
}
