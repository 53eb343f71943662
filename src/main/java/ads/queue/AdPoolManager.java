/*
 * Singleton that keeps one AdQueue per AdConfig in a static map and tops up every queue together.
 * refreshTask runs on the main looper. Each run refills every pool and then reposts itself, so
 * refreshes are 20000 ms apart, measured from the end of the previous run.
 */
package ads.queue;

import android.os.Handler;
import android.os.Looper;

import ads.core.AdConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdPoolManager {
    public static final Handler handler;
    public static final AdPoolManager instance;
    public static final Runnable refreshTask;
    public static final HashMap<AdConfig, AdQueue> pools = new HashMap<>();

    static {
        AdPoolManager adPoolManager = new AdPoolManager();
        instance = adPoolManager;
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AdPoolManager.instance.refreshPools();
                AdPoolManager.handler.postDelayed(this, 20000L);
            }
        };
    }

    public final void refreshPools() {
        Iterator<Map.Entry<AdConfig, AdQueue>> it = pools.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().refill();
        }
    }
}
