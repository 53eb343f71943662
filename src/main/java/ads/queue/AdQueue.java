/*
 * Pool of ready ads for one AdConfig, topped up by refill. Refill drops ads past their lifetime,
 * works out how many more are needed, and asks a randomly chosen entry's fetcher for each one.
 * Subclasses decide how a fetch is issued. Each increments pendingCount before calling its fetcher
 * and decrements it in the listener, passing successes to enqueue. Capacity counts both ready and
 * pending ads, so loads already in flight are not requested twice.
 */
package ads.queue;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import ads.core.AdConfig;
import ads.core.AdEntry;
import ads.core.Mode;
import ads.format.AdBase;
import ads.format.AdFetcher;
import app.lifecycle.ForegroundTracker;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Objects;

public abstract class AdQueue {
    /**
     * Ready ads in arrival order; enqueue appends, and refill removes expired ones from any
     * position.
     */
    public final ArrayList<AdBase> ads;
    public int capacity;
    /**
     * Candidate entries. refill draws from this list with replacement, so one entry can be fetched
     * several times in one refill.
     */
    public final ArrayList<AdEntry> configs;
    public long loadFlags;
    /**
     * Loads started but not yet reported back; these count toward capacity.
     */
    public int pendingCount;
    public final AdPoolManager poolManager;

    public abstract void fetch(AdEntry entry, AdFetcher adFetcher);

    public abstract AdConfig getPolicy();

    public AdQueue(Mode mode, AdPoolManager adPoolManager, int capacity, long loadFlags) {
        Intrinsics.checkNotNullParameter(mode, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adPoolManager, XorStringDecoder.decode("", ""));
        this.poolManager = adPoolManager;
        this.capacity = capacity;
        this.loadFlags = loadFlags;
        this.ads = new ArrayList<>();
        this.configs = new ArrayList<>();
    }

    public void refill() {
        try {
            Intrinsics.checkNotNull(ForegroundTracker.instance);
            // A loadFlags value of 3 allows loading in both states, and 0 blocks it in both.
            boolean foreground = ForegroundTracker.inForeground;
            // Bit 1 allows loading in the foreground, bit 2 in the background.
            if ((foreground && (this.loadFlags & 1L) == 1L) || (!foreground && (this.loadFlags & 2L) == 2L)) {
                Thread.sleep(0L);
                long currentTimeMillis = System.currentTimeMillis();
                // Walks from the last index down, so each removal shifts only elements already
                // visited.
                int size = this.ads.size() - 1;
                while (size > -1) {
                    // Example: loadTime 1000, delay 500 and now 1600 give 1500 < 1600, so the ad
                    // is removed and destroyed. At exactly 1500 it stays.
                    if (this.ads.get(size).loadTime + this.ads.get(size).entry.delay < currentTimeMillis) {
                        AdBase remove = this.ads.remove(size);
                        Intrinsics.checkNotNullExpressionValue(remove, XorStringDecoder.decode("", ""));
                        remove.destroy();
                    }
                    size--;
                }
                // Example: capacity 4 with 1 ready and 2 pending asks for one fetch. A zero or
                // negative result skips the loop.
                int size2 = this.capacity - (this.ads.size() + this.pendingCount);
                for (int n = 0; n < size2; n++) {
                    if (this.configs.size() <= 0) {
                        return;
                    }
                    ArrayList<AdEntry> arrayList = this.configs;
                    Intrinsics.checkNotNullParameter(arrayList, XorStringDecoder.decode("", ""));
                    // Uniform index over the inclusive range 0 to size-1.
                    int random = RangesKt.random(new IntRange(0, arrayList.size() - 1), Random.Default);
                    AdEntry adEntry = arrayList.get(random);
                    Intrinsics.checkNotNullExpressionValue(adEntry, XorStringDecoder.decode("", ""));
                    AdFetcher servedAdapter = adEntry.findAdapter();
                    // An entry with no adapter uses up its slot for this round and is not retried.
                    if (servedAdapter != null) {
                        fetch(adEntry, servedAdapter);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including InterruptedException from the sleep, is rethrown as it is,
            // without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    public final void enqueue(AdBase adBase) {
        Intrinsics.checkNotNullParameter(adBase, XorStringDecoder.decode("", ""));
        // Only the ready list changes here; the caller's listener has already released the pending
        // slot.
        this.ads.add(adBase);
        AdPoolManager poolManager = this.poolManager;
        AdConfig policy = getPolicy();
        Objects.requireNonNull(poolManager);
        Intrinsics.checkNotNullParameter(policy, XorStringDecoder.decode("", ""));
    }

    // Rethrows checked exceptions such as InterruptedException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is unchecked, so the
        // original throwable escapes unwrapped.
        throw (T) thrown;
    }
}
