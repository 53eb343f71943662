// Stand-in for the ad network SDK (an ad service, not rebuilt): its hybrid ads and apk ads answer with a failure the code handles.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;
import com.qq.e.comm.pi.DFA;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK manager: the host app's init, the app id, the SDK's worker thread and its plugin manager. */
public final class b {
    public static final ExecutorService g = Executors.newSingleThreadExecutor();
    private static final b INSTANCE = new b();

    private volatile boolean initialized;
    private volatile String appId;
    private final PluginManager pluginManager = new PluginManager();

    public static b b() {
        return INSTANCE;
    }

    /** The host app's init call. */
    public void init(Context context, String appId) {
        this.appId = appId;
        this.initialized = context != null;
    }

    public boolean d() {
        return initialized;
    }

    public String a() {
        return appId;
    }

    public PluginManager c() {
        if (!initialized || TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("SDK not initialised with an app id");
        }
        return pluginManager;
    }

    /** The plugin manager: no ad plugin is loaded here, its factory's ads answer that there is no ad. */
    public static final class PluginManager implements POFactory {
        public POFactory getPOFactory() {
            return this;
        }

        @Override
        public HADI getHybridAD(HybridADSetting setting, final HybridADListener listener) {
            return url -> listener.onError(noAd());
        }

        @Override
        public DFA getGDTApkDelegate(final IGDTApkListener listener) {
            return new DFA() {
                @Override
                public void loadGDTApk() {
                    listener.onError(noAd());
                }

                @Override
                public void startInstall(Context context, GDTApk apk) {
                    listener.onError(noAd());
                }
            };
        }

        private static AdError noAd() {
            return new AdError(5004, "no ad");
        }
    }
}
