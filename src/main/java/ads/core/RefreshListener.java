/*
 * init registers this with ForegroundTracker. Both foreground and background transitions call
 * AdPoolManager.refreshPools, so the pools are re-evaluated on every app visibility change.
 */
package ads.core;

import ads.queue.AdPoolManager;
import app.lifecycle.LifecycleListener;

public final class RefreshListener implements LifecycleListener {
    @Override // app.lifecycle.LifecycleListener
    public void onForeground() {
        AdPoolManager.instance.refreshPools();
    }

    @Override // app.lifecycle.LifecycleListener
    public void onBackground() {
        AdPoolManager.instance.refreshPools();
    }
}
