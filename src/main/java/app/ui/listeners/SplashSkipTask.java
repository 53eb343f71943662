/*
 * Leaves the splash screen for MainActivity, then finishes the splash activity so it does not stay
 * on the back stack.
 */
package app.ui.listeners;

import android.content.Intent;

import com.valdarix.clockin.ui.activitys.MainActivity;
import com.valdarix.clockin.ui.activitys.SplashActivity;

/**
 * 启动页跳转任务
 * 移除待执行的跳转任务并进入主页
 */
public final class SplashSkipTask implements Runnable {
    public final SplashActivity activity;

    public SplashSkipTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity a = activity;
        // Any pending skipTask is removed from the activity's handler first, so a delayed run
        // cannot start MainActivity a second time.
        a.handler.removeCallbacks(a.skipTask);
        android.content.Intent intent = new android.content.Intent(a, MainActivity.class);
        a.startActivity(intent);
        a.finish();
    }
}
