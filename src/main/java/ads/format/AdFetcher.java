/*
 * Abstract loader that turns an AdEntry into an ad and reports through a LoadListener; each
 * AdQueue subtype calls one of its entry points. The four load strategies are left to subclasses.
 * preload only checks its arguments, and load picks a strategy from the entry's network ordinal.
 * The Context is held weakly, so getContext fails once it is unset or collected.
 */
package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import ads.core.AdType;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public abstract class AdFetcher {
    public AdType adType = AdType.DEFAULT;
    public WeakReference<Context> contextRef;

    public abstract void loadBid(AdEntry entry, LoadListener listener);

    public abstract void loadHeaderBid(AdEntry entry, LoadListener listener);

    public abstract void loadParallel(AdEntry entry, LoadListener listener);

    public abstract void loadWaterfall(AdEntry entry, LoadListener listener);

    public void preload(AdEntry entry, LoadListener listener) {
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(listener, XorStringDecoder.decode("", ""));
    }

    public final void load(AdEntry entry, LoadListener listener) {
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(listener, XorStringDecoder.decode("", ""));
        // Ordinal 1 goes to loadParallel and ordinal 2 to loadBid. Any other ordinal fails at once
        // with code -1 and no strategy is called.
        int ordinal = entry.network.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                listener.onFailure(-1, XorStringDecoder.decode("", ""));
                return;
            } else {
                loadBid(entry, listener);
                return;
            }
        }
        loadParallel(entry, listener);
    }

    public final Context getContext() {
        WeakReference<Context> contextRef = this.contextRef;
        // Both checks throw NullPointerException: the first if contextRef was never set, the
        // second if the Context has been collected.
        Intrinsics.checkNotNull(contextRef);
        Context context = contextRef.get();
        Intrinsics.checkNotNull(context);
        return context;
    }
}
