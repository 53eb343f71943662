package ads.queue;

import ads.core.AdConfig;
import ads.core.AdEntry;
import ads.core.Mode;
import ads.format.AdBase;
import ads.format.AdFetcher;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import f.o.c.i;

public final class BidQueue extends AdQueue {
    public final AdConfig policy;

    public BidQueue(AdPoolManager adPoolManager, int capacity, long loadFlags) {
        super(Mode.BID, adPoolManager, capacity, loadFlags);
        i.e(adPoolManager, XorStringDecoder.decode("", ""));
        this.policy = AdConfig.BID;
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
        adapter.preload(entry, new LoadListener() {
            @Override // ads.listener.LoadListener
            public void onFailure(int code, String msg) {
                i.e(msg, XorStringDecoder.decode("", ""));
                AdQueue adQueue = BidQueue.this;
                adQueue.pendingCount--;
            }

            @Override // ads.listener.LoadListener
            public void onSuccess(AdBase ad) {
                i.e(ad, XorStringDecoder.decode("", ""));
                AdQueue adQueue = BidQueue.this;
                adQueue.pendingCount--;
                BidQueue.this.enqueue(ad);
            }
        });
    }
}
