/*
 * Wraps a hybrid H5 ad whose HADI delegate comes from a POFactory through the AbstractAD base, and
 * lets loadUrl wait until setup finishes. The constructor stores setting and listener before
 * calling a(context, ...), because createDelegate passes both to factory.getHybridAD. The
 * callbacks a(Object) and b(int) both count down initLatch, so a waiting load is released either
 * way. b(int) also reports a formatted error.
 */
package com.qq.e.ads.hybrid;

import android.content.Context;

import com.qq.e.ads.AbstractAD;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.GDTLogger;

import app.security.tamper.XorStringDecoder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HybridAD extends AbstractAD implements HADI {
    public HybridADSetting setting;
    public HybridADListener listener;
    /**
     * With a count of one, the first of markReady or b(int) releases every waiter, and later
     * countdowns change nothing.
     */
    public CountDownLatch initLatch = new CountDownLatch(1);

    public HybridAD(Context context, HybridADSetting setting, HybridADListener listener) {
        this.setting = setting;
        this.listener = listener;
        a(context, XorStringDecoder.xorDecrypt("", ""));
    }

    public HADI createDelegate(POFactory factory) {
        return factory.getHybridAD(setting, listener);
    }

    @Override
    public Object a(final Context context, final POFactory factory, final String posId,
                       final String appId, final String apiName) {
        return createDelegate(factory);
    }

    /**
     * SDK 结果回调
     *
     * @param delegate 接口代理对象
     */
    @Override
    public void a(final Object delegate) {
        markReady();
    }


    @Override
    public void b(int errorCode) {
        if (listener != null) {
            listener.onError(AdErrorConvertor.formatErrorCode(errorCode));
        }
        // Comes after the error report, so a waiting loadUrl thread wakes, re-checks and reports
        // 2001 if it cannot load.
        initLatch.countDown();
    }

    public void markReady() {
        initLatch.countDown();
    }

    /**
     * 开始加载 H5 广告素材
     *
     * @param url 要加载的 url
     */
    public void loadUrl(final String url) {
        if (!a()) {
            return;
        }
        // If b() holds, the URL goes straight to the delegate; otherwise a new thread waits on
        // initLatch so the caller is not blocked.
        if (b()) {
            if (delegate != null) {
                ((HADI) delegate).loadUrl(url);
                return;
            }
            a(XorStringDecoder.xorDecrypt("", ""));
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Waits at most 30 seconds. A timeout raises no exception, so the checks
                        // below still decide whether the load runs.
                        initLatch.await(30, TimeUnit.SECONDS);
                        if (b() && delegate != null) {
                            ((HADI) delegate).loadUrl(url);
                            return;
                        }
                        GDTLogger.e(XorStringDecoder.xorDecrypt("", ""));
                        a(2001);
                    } catch (InterruptedException e) {
                        // Interruption is treated like a failed wait and reports the same 2001
                        // code.
                        GDTLogger.e(XorStringDecoder.xorDecrypt("", ""));
                        a(2001);
                    }
                }
            }).start();
        }
    }
}
