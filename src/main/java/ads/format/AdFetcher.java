package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import ads.core.AdType;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import f.o.c.i;

import java.lang.ref.WeakReference;

public abstract class AdFetcher {
    public AdType adType = AdType.DEFAULT;
    public WeakReference<Context> contextRef;

    public abstract void loadBid(AdEntry entry, LoadListener listener);

    public abstract void loadHeaderBid(AdEntry entry, LoadListener listener);

    public abstract void loadParallel(AdEntry entry, LoadListener listener);

    public abstract void loadWaterfall(AdEntry entry, LoadListener listener);

    public void preload(AdEntry entry, LoadListener listener) {
        i.e(entry, XorStringDecoder.decode("", ""));
        i.e(listener, XorStringDecoder.decode("", ""));
    }

    public final void load(AdEntry entry, LoadListener listener) {
        i.e(entry, XorStringDecoder.decode("", ""));
        i.e(listener, XorStringDecoder.decode("", ""));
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
        i.c(contextRef);
        Context context = contextRef.get();
        i.c(context);
        return context;
    }
}
