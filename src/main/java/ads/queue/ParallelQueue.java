/*
 * AdQueue bound to AdConfig.PARALLEL and Mode.PARALLEL that calls the fetcher's loadParallel
 * directly, skipping the ordinal dispatch in AdFetcher.load. The listener releases the pending
 * slot on either outcome and enqueues the ad on success. This keeps ready plus pending within
 * capacity between refills.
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

public final class ParallelQueue extends AdQueue {
    public final AdConfig policy;

    public ParallelQueue(AdPoolManager adPoolManager, int capacity, long loadFlags) {
        super(Mode.PARALLEL, adPoolManager, capacity, loadFlags);
        Intrinsics.checkNotNullParameter(adPoolManager, XorStringDecoder.decode("", ""));
        this.policy = AdConfig.PARALLEL;
    }

    @Override // ads.queue.AdQueue
    public AdConfig getPolicy() {
        return this.policy;
    }

    @Override // ads.queue.AdQueue
    public void fetch(AdEntry entry, AdFetcher adapter) {
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adapter, XorStringDecoder.decode("", ""));
        // Incremented before the call, so the slot is held even if the fetcher answers
        // synchronously.
        this.pendingCount++;
        adapter.loadParallel(entry, new LoadListener() {
            @Override // ads.listener.LoadListener
            public void onFailure(int code, String msg) {
                Intrinsics.checkNotNullParameter(msg, XorStringDecoder.decode("", ""));
                AdQueue adQueue = ParallelQueue.this;
                // A failed load leaves nothing behind except the released slot; the entry stays in
                // configs and may be drawn again.
                adQueue.pendingCount--;
            }

            @Override // ads.listener.LoadListener
            public void onSuccess(AdBase ad) {
                Intrinsics.checkNotNullParameter(ad, XorStringDecoder.decode("", ""));
                AdQueue adQueue = ParallelQueue.this;
                adQueue.pendingCount--;
                ParallelQueue.this.enqueue(ad);
            }
        });
    }
}
