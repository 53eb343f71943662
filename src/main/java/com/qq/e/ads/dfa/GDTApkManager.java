/*
 * Gates loading and installing of ad APKs behind a DFA delegate that is set up on another thread.
 * The constructor returns early, leaving initialized false, unless three checks pass; otherwise it
 * stores the context and submits a GDTApkDelegateLoader through b.g.execute. Neither apkDelegate
 * nor delegateReady is assigned here.
 */
package com.qq.e.ads.dfa;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.a;
import com.qq.e.comm.managers.b;
import com.qq.e.comm.pi.DFA;
import com.qq.e.comm.util.GDTLogger;

import app.security.tamper.XorStringDecoder;

import java.util.concurrent.atomic.AtomicInteger;

public class GDTApkManager {
    public boolean initialized = false;
    public boolean delegateReady = false;
    public Context context;
    public DFA apkDelegate;
    /**
     * Counts loadGDTApk calls made while delegateReady is false; it is atomic because calls and
     * delegate setup run on different threads.
     */
    public AtomicInteger pendingLoads = new AtomicInteger(0);

    public GDTApkManager(Context context, IGDTApkListener listener) {
        if (b.b().d()) {
            // An empty string from b.b().a() or a null context logs an error and stops
            // construction.
            if (TextUtils.isEmpty(b.b().a()) || context == null) {
                GDTLogger.e(XorStringDecoder.xorDecrypt("", ""));
                return;
            }
            if (!a.a(context)) {
                GDTLogger.e(XorStringDecoder.xorDecrypt("", ""));
                return;
            }
        } else {
            return;
        }
        this.initialized = true;
        this.context = context;
        // The delegate is created off the calling thread; loads requested before then are counted
        b.g.execute(new GDTApkDelegateLoader(this, listener));
    }

    public final void startInstall(GDTApk apk) {
        // Does nothing while apkDelegate is null, which includes before setup and after a failed
        // constructor.
        if(apkDelegate != null){
            apkDelegate.startInstall(context, apk);
        }
    }

    public final void loadGDTApk() {
        // Covers every early return in the constructor.
        if(!initialized){
            return;
        }
        if(!delegateReady){
            pendingLoads.incrementAndGet();
        }else {
            if (apkDelegate != null) {
                apkDelegate.loadGDTApk();
            } else {
                GDTLogger.e(XorStringDecoder.xorDecrypt("", ""));
            }
        }
    }
}
