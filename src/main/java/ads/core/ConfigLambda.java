/*
 * Two-argument callback that ignores its integer and hands the received RemoteConfig to
 * AdsManager.applyConfig. That rebuilds the pools and slot groups. Callers share the single
 * INSTANCE.
 */
package ads.core;

import app.security.tamper.XorStringDecoder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConfigLambda extends Lambda<Unit> implements Function2<RemoteConfig, Integer, Unit> {
    public static final ConfigLambda INSTANCE = new ConfigLambda();

    public ConfigLambda() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(RemoteConfig remoteConfig, Integer num) {
        // Unboxing throws if num is null, even though its value is not used.
        num.intValue();
        Intrinsics.checkNotNullParameter(remoteConfig, XorStringDecoder.decode("", ""));
        AdsManager adsManager = AdsManager.INSTANCE;
        adsManager.applyConfig(remoteConfig);
        return Unit.INSTANCE;
    }
}
