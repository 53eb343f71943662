package com.qq.e.ads.dfa;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.b;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import app.security.tamper.XorStringDecoder;

public class GDTApkDelegateLoader implements Runnable {
    public final GDTApkManager outer;
    public final IGDTApkListener listener;

    public GDTApkDelegateLoader(GDTApkManager outer, IGDTApkListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    public void run() {
        try {
            final POFactory factory = b.b().c().getPOFactory();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        if (factory != null) {
                            outer.apkDelegate = b.b().c().getPOFactory().getGDTApkDelegate(listener);
                            outer.delegateReady = true;
                            // Replay the loads requested before the delegate existed
                            while (outer.pendingLoads.getAndDecrement() > 0) {
                                outer.loadGDTApk();
                            }
                        }
                    } catch (Throwable tr) {
                        GDTLogger.e(XorStringDecoder.xorDecrypt("",
                                ""), tr);
                    } finally {
                        outer.delegateReady = true;
                    }
                }
            });
        } catch (Throwable tr) {
            GDTLogger.e(XorStringDecoder.xorDecrypt("",
                    ""), tr);
        }
    }
}
