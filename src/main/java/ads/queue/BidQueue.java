/*
 * AdQueue that fixes its policy to AdConfig.BID and its mode to Mode.BID, and issues each fetch
 * through the fetcher's preload. A failure only releases the pending slot. A success releases it
 * and appends the ad through enqueue, so the next refill counts the ad as ready.
 */
package ads.queue;

import ads.core.AdConfig;
import ads.core.AdEntry;
import ads.core.Mode;
import ads.format.AdBase;
import ads.format.AdFetcher;
import ads.listener.LoadListener;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class BidQueue extends AdQueue {
    public final AdConfig policy;

    public BidQueue(AdPoolManager adPoolManager, int capacity, long loadFlags) {
        super(Mode.BID, adPoolManager, capacity, loadFlags);
        Intrinsics.checkNotNullParameter(adPoolManager, XorStringDecoder.decode("", ""));
        this.policy = AdConfig.BID;
    }

    @Override // ads.queue.AdQueue
    public AdConfig getPolicy() {
        return this.policy;
    }

    @Override // ads.queue.AdQueue
    public void fetch(AdEntry entry, AdFetcher adapter) {
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adapter, XorStringDecoder.decode("", ""));
        // Counted before the call, so a fetcher that reports back synchronously never drives
        // pendingCount below its starting value.
        this.pendingCount++;
        adapter.preload(entry, new LoadListener() {
            @Override // ads.listener.LoadListener
            public void onFailure(int code, String msg) {
                Intrinsics.checkNotNullParameter(msg, XorStringDecoder.decode("", ""));
                AdQueue adQueue = BidQueue.this;
                // Releases the slot so the next refill can request a replacement; the entry stays
                // in configs.
                adQueue.pendingCount--;
            }

            @Override // ads.listener.LoadListener
            public void onSuccess(AdBase ad) {
                Intrinsics.checkNotNullParameter(ad, XorStringDecoder.decode("", ""));
                AdQueue adQueue = BidQueue.this;
                adQueue.pendingCount--;
                BidQueue.this.enqueue(ad);
            }
        });
    }
}
