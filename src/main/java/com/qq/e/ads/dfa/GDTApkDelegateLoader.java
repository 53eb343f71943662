/*
 * Fetches the plugin's POFactory where run is called, then posts to the main looper to create the
 * GDT APK delegate for the manager's listener. After the delegate is set it marks the manager
 * ready and replays the loads counted in pendingLoads. delegateReady is also set in the finally
 * block, so a failure or a null factory still leaves the manager marked ready.
 */
package com.qq.e.ads.dfa;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.b;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import app.security.tamper.XorStringDecoder;

public class GDTApkDelegateLoader implements Runnable {
    public final GDTApkManager manager;
    public final IGDTApkListener listener;

    public GDTApkDelegateLoader(GDTApkManager manager, IGDTApkListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void run() {
        try {
            final POFactory factory = b.b().c().getPOFactory();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        if (factory != null) {
                            manager.apkDelegate = b.b().c().getPOFactory().getGDTApkDelegate(listener);
                            manager.delegateReady = true;
                            // Replay the loads requested before the delegate existed
                            while (manager.pendingLoads.getAndDecrement() > 0) {
                                manager.loadGDTApk();
                            }
                        }
                    } catch (Throwable tr) {
                        GDTLogger.e(XorStringDecoder.xorDecrypt("",
                                ""), tr);
                    } finally {
                        manager.delegateReady = true;
                    }
                }
            });
        } catch (Throwable tr) {
            // If the factory fetch throws, nothing is posted, so this runnable never sets
            // delegateReady.
            GDTLogger.e(XorStringDecoder.xorDecrypt("",
                    ""), tr);
        }
    }
}
