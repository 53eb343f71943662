// Stand-in for the ad network SDK (an ad service, not rebuilt): its hybrid ads and apk ads answer with a failure the code handles.
package com.qq.e.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.b;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

/** Base of the SDK's ads: builds the ad's delegate on the SDK's worker thread and reports back on the main thread. */
public abstract class AbstractAD {
    protected volatile Object delegate;
    private volatile boolean usable;

    /** Starts the ad: builds its delegate through the plugin's factory, then calls a(delegate), or b(2001) on failure. */
    protected final void a(final Context context, final String apiName) {
        usable = context != null;
        if (!usable) {
            GDTLogger.e("context is null");
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        b.g.execute(() -> {
            try {
                POFactory factory = b.b().c().getPOFactory();
                final Object delegate = a(context, factory, null, b.b().a(), apiName);
                this.delegate = delegate;
                main.post(() -> {
                    if (delegate != null) {
                        a(delegate);
                    } else {
                        a(2001);
                    }
                });
            } catch (Throwable tr) {
                GDTLogger.e("ad delegate not created", tr);
                main.post(() -> a(2001));
            }
        });
    }

    protected abstract Object a(Context context, POFactory factory, String posId, String appId, String apiName);

    protected abstract void a(Object delegate);

    protected abstract void b(int errorCode);

    /** The ad was started with a context. */
    protected final boolean a() {
        return usable;
    }

    /** The delegate is ready. */
    protected final boolean b() {
        return delegate != null;
    }

    /** A call that found no delegate. */
    protected final void a(String apiName) {
        GDTLogger.e("no ad delegate for " + apiName);
    }

    protected final void a(int errorCode) {
        b(errorCode);
    }
}
