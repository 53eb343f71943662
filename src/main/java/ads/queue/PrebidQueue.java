package ads.queue;

import ads.core.AdConfig;
import ads.core.AdEntry;
import ads.core.Mode;
import ads.format.AdBase;
import ads.format.AdFetcher;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import f.o.c.i;

public final class PrebidQueue extends AdQueue {
    public final AdConfig policy;

    public PrebidQueue(AdPoolManager adPoolManager, int capacity, long loadFlags) {
        super(Mode.WATERFALL, adPoolManager, capacity, loadFlags);
        i.e(adPoolManager, XorStringDecoder.decode("", ""));
        this.policy = AdConfig.PREBID;
    }

    @Override // ads.queue.AdQueue
    public AdConfig getPolicy() {
        return this.policy;
    }

    @Override // ads.queue.AdQueue
    public void fetch(AdEntry entry, AdFetcher adapter) {
        i.e(entry, XorStringDecoder.decode("", ""));
        i.e(adapter, XorStringDecoder.decode("", ""));
        this.pendingCount++;
        adapter.loadHeaderBid(entry, new LoadListener() {
            @Override // ads.listener.LoadListener
            public void onFailure(int code, String msg) {
                i.e(msg, XorStringDecoder.decode("", ""));
                AdQueue adQueue = PrebidQueue.this;
                adQueue.pendingCount--;
            }

            @Override // ads.listener.LoadListener
            public void onSuccess(AdBase ad) {
                i.e(ad, XorStringDecoder.decode("", ""));
                AdQueue adQueue = PrebidQueue.this;
                adQueue.pendingCount--;
                PrebidQueue.this.enqueue(ad);
            }
        });
    }
}
