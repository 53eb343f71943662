/*
 * Adapts a caller's LoadListener and optional AdListener into the single LoadListener that
 * requestAd passes to an AdFetcher. On success it attaches the AdListener to the ad, then notifies
 * the load listener. On failure it reports to the load listener first, then to the AdListener's
 * onError with the same message when one is present.
 */
package ads.core;

import ads.format.AdBase;
import ads.listener.AdListener;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ForwardingCallback implements LoadListener {
    public final AdListener adListener;
    public final LoadListener loadListener;

    public ForwardingCallback(LoadListener loadListener, AdListener adListener) {
        this.loadListener = loadListener;
        this.adListener = adListener;
    }

    @Override // ads.listener.LoadListener
    public void onSuccess(AdBase adBase) {
        Intrinsics.checkNotNullParameter(adBase, XorStringDecoder.decode("", ""));
        // Attached before forwarding so the receiver of onSuccess already sees the ad wired to its
        // listener.
        adBase.listener = this.adListener;
        this.loadListener.onSuccess(adBase);
    }

    @Override // ads.listener.LoadListener
    public void onFailure(int code, String message) {
        Intrinsics.checkNotNullParameter(message, XorStringDecoder.decode("", ""));
        this.loadListener.onFailure(code, message);
        if (this.adListener != null) {
            this.adListener.onError(message);
        }
    }
}
