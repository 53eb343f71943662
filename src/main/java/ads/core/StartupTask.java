/*
 * Runnable posted by AdsManager.init five seconds after setup. It reads the stored context and app
 * key and checks that both are non-null, with no other effect. getContext throws if init never ran
 * or the context has been collected.
 */
package ads.core;

import android.content.Context;

import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class StartupTask implements Runnable {
    public static final StartupTask INSTANCE = new StartupTask();

    @Override // java.lang.Runnable
    public final void run() {
        Context context = AdsManager.INSTANCE.getContext();
        String appKey = AdsManager.appKey;
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(appKey, XorStringDecoder.decode("", ""));
    }
}
