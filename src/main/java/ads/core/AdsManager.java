/*
 * Process-wide ad coordinator whose state is all static. init stores the context and key, starts
 * the Pangle SDK and registers it as the only adapter, and schedules pool refreshes. It then loads
 * a RemoteConfig from cache, or from assets as fallback, and passes it to applyConfig. applyConfig
 * rebuilds AdPoolManager.pools from the config rules and slotsByType from its entries, then
 * attaches each entry to the pool of its resolved AdConfig. requestAd serves a preloaded ad from
 * the matching pool, or loads one on demand through a random entry and its adapter.
 */
package ads.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ads.format.AdBase;
import ads.format.AdFetcher;
import ads.format.AdMarker;
import ads.listener.AdListener;
import ads.listener.LoadListener;
import ad.wrapper.AdSdkInitListener;
import ad.wrapper.PangleAdProvider;
import ads.queue.AdPoolManager;
import ads.queue.AdQueue;
import ads.queue.BidQueue;
import ads.queue.HeaderBidQueue;
import ads.queue.ParallelQueue;
import ads.queue.PrebidQueue;
import ads.queue.WaterfallQueue;
import app.lifecycle.ForegroundTracker;
import app.lifecycle.PropertyReader;
import app.security.tamper.XorStringDecoder;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class AdsManager {
    /**
     * Held weakly so the manager does not keep the context alive. getContext throws once the
     * context has been collected.
     */
    public static WeakReference<Context> contextRef;
    public static AdMarker config;
    public static boolean initialized;
    public static final AdsManager INSTANCE = new AdsManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Searched by AdEntry.findAdapter. init appends the provider on every call and does not check
     * for an existing one.
     */
    public static final ArrayList<AdFetcher> adapters = new ArrayList<>();
    /**
     * Holds entries grouped by type after AUTO resolution. applyConfig rebuilds it and requestAd
     * reads it for on-demand loads.
     */
    public static final HashMap<AdConfig, ArrayList<AdEntry>> slotsByType = new HashMap<>();
    public static String appKey = XorStringDecoder.decode("", "");
    /**
     * Posted on mainHandler by init, 5000 ms after setup.
     */
    public static final Runnable timeoutTask = StartupTask.INSTANCE;

    /**
     * The pool path comes first. It takes the oldest queued ad and calls refill only when an ad
     * was actually taken. If there is no pool or it is empty, the method falls back to a direct
     * load from slotsByType. If that also has nothing, it reports onFailure with code -1.
     */
    public final void requestAd(AdConfig adConfig, Intent intent, AdListener adListener, LoadListener loadListener) {
        Intrinsics.checkNotNullParameter(adConfig, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(loadListener, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adConfig, XorStringDecoder.decode("", ""));
        AdQueue adQueue = AdPoolManager.pools.get(adConfig);
        int i = 0;
        AdBase adBase = null;
        if (adQueue != null) {
            if (!adQueue.ads.isEmpty()) {
                adBase = adQueue.ads.remove(0);
            }
            if (adBase != null) {
                adQueue.refill();
            }
        }
        if (adBase != null) {
            try {
                // The listener is attached before onSuccess so the caller receives an ad already
                // wired to its AdListener. An exception thrown inside onSuccess becomes one
                // onFailure(-1, …) call, even if onSuccess had partly run.
                adBase.listener = adListener;
                loadListener.onSuccess(adBase);
            } catch (Throwable th) {
                loadListener.onFailure(-1, XorStringDecoder.decode("", ""));
                th.printStackTrace();
            }
        } else {
            if (slotsByType.containsKey(adConfig)) {
                ArrayList<AdEntry> arrayList = slotsByType.get(adConfig);
                Intrinsics.checkNotNull(arrayList);
                if (arrayList.size() > 0) {
                    ArrayList<AdEntry> entries = slotsByType.get(adConfig);
                    Intrinsics.checkNotNull(entries);
                    Collection collection = entries;
                    Random.Default random = Random.Default;
                    Intrinsics.checkNotNullParameter(collection, XorStringDecoder.decode("", ""));
                    Intrinsics.checkNotNullParameter(random, XorStringDecoder.decode("", ""));
                    if (collection.isEmpty()) {
                        throw new NoSuchElementException(XorStringDecoder.decode("", ""));
                    }
                    // Pick a random configured entry for the requested type
                    int index = random.nextInt(collection.size());
                    Intrinsics.checkNotNullParameter(collection, XorStringDecoder.decode("", ""));
                    boolean isList = collection instanceof List;
                    Object picked;
                    pick:
                    {
                        // nextInt(size) yields 0..size-1, for example 0, 1 or 2 for three entries.
                        // slotsByType holds ArrayList values, so this branch is taken and the
                        // index is in range. The iterator walk below only counts elements until i
                        // equals index.
                        if (isList) {
                            picked = ((List) collection).get(index);
                        } else {
                            Function1<Integer, Object> outOfBounds = idx -> { throw new IndexOutOfBoundsException(String.valueOf(idx)); };
                            Intrinsics.checkNotNullParameter(collection, XorStringDecoder.decode("", ""));
                            Intrinsics.checkNotNullParameter(outOfBounds, XorStringDecoder.decode("", ""));
                            if (!isList) {
                                if (index >= 0) {
                                    Iterator iterator = collection.iterator();
                                    while (iterator.hasNext()) {
                                        picked = iterator.next();
                                        int next = i + 1;
                                        if (index == i) {
                                            break pick;
                                        }
                                        i = next;
                                    }
                                }
                                outOfBounds.invoke(index);
                                throw null;
                            }
                            List list = (List) collection;
                            if (index < 0 || index > CollectionsKt.getLastIndex(list)) {
                                outOfBounds.invoke(index);
                                throw null;
                            }
                            picked = list.get(index);
                        }
                    }
                    AdEntry adEntry = (AdEntry) picked;
                    // findAdapter returns null when no adapter matches the entry's platform.
                    // checkNotNull turns that into an exception thrown to the caller, not an
                    // onFailure.
                    AdFetcher adapter = adEntry.findAdapter();
                    Intrinsics.checkNotNull(adapter);
                    // Wraps both listeners so the adapter reports through one LoadListener.
                    ForwardingCallback forwardingCallback = new ForwardingCallback(loadListener, adListener);
                    Intrinsics.checkNotNullParameter(adEntry, XorStringDecoder.decode("", ""));
                    Intrinsics.checkNotNullParameter(forwardingCallback, XorStringDecoder.decode("", ""));
                    // Ordinals 1 to 5 of the entry's type select the waterfall, header-bid,
                    // parallel, bid and preload calls. Ordinal 0 or any higher value calls no
                    // adapter, and the method still returns, so neither listener hears back.
                    int ordinal = adEntry.type.ordinal();
                    if (ordinal == 1) {
                        adapter.loadWaterfall(adEntry, forwardingCallback);
                    } else if (ordinal == 2) {
                        adapter.loadHeaderBid(adEntry, forwardingCallback);
                    } else if (ordinal == 3) {
                        adapter.loadParallel(adEntry, forwardingCallback);
                    } else if (ordinal == 4) {
                        adapter.loadBid(adEntry, forwardingCallback);
                    } else if (ordinal == 5) {
                        adapter.preload(adEntry, forwardingCallback);
                    }
                    return;
                }
            }
            // Reached when the pool gave nothing and slotsByType has no entries for adConfig,
            // including an AUTO list emptied by applyConfig.
            loadListener.onFailure(-1, XorStringDecoder.decode("", ""));
        }
    }

    public final AdsManager init(Context context, String str, AdMarker adMarker) {
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(str, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adMarker, XorStringDecoder.decode("", ""));
        // Stored before anything else because getContext below, and StartupTask later, read
        // contextRef.
        contextRef = new WeakReference<>(context);
        appKey = str;
        config = adMarker;
        AdFetcher pangleAdProvider = PangleAdProvider.INSTANCE;
        Context context2 = getContext();
        String property = PropertyReader.getProperty(XorStringDecoder.decode("", ""), "");
        String appName = XorStringDecoder.decode("", "");
        Objects.requireNonNull(pangleAdProvider);
        Intrinsics.checkNotNullParameter(context2, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(property, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(appName, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(context2, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(property, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(appName, XorStringDecoder.decode("", ""));
        pangleAdProvider.contextRef = new WeakReference<>(context2);
        AdType adType = AdType.PANGLE;
        Intrinsics.checkNotNullParameter(adType, XorStringDecoder.decode("", ""));
        pangleAdProvider.adType = adType;
        // Fixes the SDK settings here rather than taking them from configuration.
        // AdSdkInitListener receives the outcome of this initialisation.
        TTAdSdk.init(context2, new TTAdConfig.Builder().appId(property).useTextureView(true).appName(appName).titleBarTheme(1).allowShowNotify(true).debug(false).directDownloadNetworkType(4).supportMultiProcess(false).asyncInit(true).build(), new AdSdkInitListener());
        adapters.add(pangleAdProvider);
        AdPoolManager adPoolManager = AdPoolManager.instance;
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
        // Schedules the first refresh task 60 seconds out. refreshPools also runs immediately, and
        // RefreshListener runs it on every visibility change.
        AdPoolManager.handler.postDelayed(AdPoolManager.refreshTask, 60000L);
        RefreshListener refreshListener = new RefreshListener();
        Intrinsics.checkNotNullParameter(refreshListener, XorStringDecoder.decode("", ""));
        ForegroundTracker.listeners.add(refreshListener);
        adPoolManager.refreshPools();
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
        // The cached config is used when present. Assets are read only when the cache returns
        // null.
        RemoteConfig remoteConfig = RemoteConfig.Companion.loadFromCache(context);
        if (remoteConfig == null) {
            remoteConfig = RemoteConfig.Companion.loadFromAssets(context);
        }
        applyConfig(remoteConfig);
        mainHandler.postDelayed(timeoutTask, 5000L);
        // Set last, so it is true only if none of the steps above threw.
        initialized = true;
        return this;
    }

    /**
     * Rebuilds in phases: pools from rules, then slotsByType from commands, then the queues'
     * configs and ads are emptied. Next, entries are attached to pools after AUTO resolution, and
     * finally refreshPools runs. Clearing pools first drops every queued ad from the old
     * configuration.
     */
    public final void applyConfig(RemoteConfig remoteConfig) {
        Intrinsics.checkNotNullParameter(remoteConfig, XorStringDecoder.decode("", ""));
        AdPoolManager adPoolManager = AdPoolManager.instance;
        Rule[] ruleArr = remoteConfig.rules;
        Intrinsics.checkNotNullParameter(ruleArr, XorStringDecoder.decode("", ""));
        AdPoolManager.pools.clear();
        for (Rule rule : ruleArr) {
            int ordinal = rule.kind.ordinal();
            // Rule kinds with ordinals 1 to 5 create the five queue types. Any other ordinal
            // creates no pool. A later rule of the same kind replaces the earlier queue, because
            // put overwrites the key.
            if (ordinal == 1) {
                AdPoolManager.pools.put(AdConfig.WATERFALL, new WaterfallQueue(adPoolManager, rule.count, rule.delayMillis));
            } else if (ordinal == 2) {
                AdPoolManager.pools.put(AdConfig.HEADER_BID, new HeaderBidQueue(adPoolManager, rule.count, rule.delayMillis));
            } else if (ordinal == 3) {
                AdPoolManager.pools.put(AdConfig.PARALLEL, new ParallelQueue(adPoolManager, rule.count, rule.delayMillis));
            } else if (ordinal == 4) {
                AdPoolManager.pools.put(AdConfig.BID, new BidQueue(adPoolManager, rule.count, rule.delayMillis));
            } else if (ordinal == 5) {
                AdPoolManager.pools.put(AdConfig.PREBID, new PrebidQueue(adPoolManager, rule.count, rule.delayMillis));
            }
        }
        AdEntry[] adEntryArr = remoteConfig.commands;
        Intrinsics.checkNotNullParameter(adEntryArr, XorStringDecoder.decode("", ""));
        // Entries are grouped by their raw type here, so AUTO entries first land in the AUTO list
        // and are moved in the loop below.
        slotsByType.clear();
        for (AdEntry adEntry : adEntryArr) {
            if (!slotsByType.containsKey(adEntry.type)) {
                slotsByType.put(adEntry.type, new ArrayList<>());
            }
            ArrayList<AdEntry> arrayList = slotsByType.get(adEntry.type);
            Intrinsics.checkNotNull(arrayList);
            arrayList.add(adEntry);
        }
        for (Map.Entry<AdConfig, AdQueue> entry : AdPoolManager.pools.entrySet()) {
            entry.getValue().configs.clear();
        }
        for (Map.Entry<AdConfig, AdQueue> entry : AdPoolManager.pools.entrySet()) {
            entry.getValue().ads.clear();
        }
        for (AdEntry adEntry : adEntryArr) {
            AdConfig adConfig = adEntry.type;
            if (adConfig == AdConfig.AUTO) {
                // Entries marked AUTO take their type from their mode
                int ordinal = adEntry.network.ordinal();
                if (ordinal == 0) {
                    adConfig = AdConfig.PREBID;
                } else if (ordinal == 1) {
                    adConfig = AdConfig.PARALLEL;
                } else if (ordinal == 2) {
                    adConfig = AdConfig.HEADER_BID;
                } else if (ordinal == 3) {
                    adConfig = AdConfig.WATERFALL;
                } else if (ordinal == 4) {
                    adConfig = AdConfig.BID;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                Intrinsics.checkNotNullParameter(adConfig, XorStringDecoder.decode("", ""));
                adEntry.type = adConfig;
                // The AUTO list exists because the grouping loop created it for this entry. remove
                // still finds the entry after its type changed, because equals on the same
                // instance returns true. The list stays in the map even when emptied.
                slotsByType.get(AdConfig.AUTO).remove(adEntry);
                if (!slotsByType.containsKey(adConfig)) slotsByType.put(adConfig, new ArrayList<>());
                slotsByType.get(adConfig).add(adEntry);
            }
            HashMap<AdConfig, AdQueue> hashMap = AdPoolManager.pools;
            // Entries whose resolved type has no pool rule stay reachable only through requestAd's
            // direct-load path.
            if (hashMap.containsKey(adConfig)) {
                AdQueue adQueue = hashMap.get(adConfig);
                Intrinsics.checkNotNull(adQueue);
                adQueue.configs.add(adEntry);
            }
        }
        AdPoolManager.instance.refreshPools();
    }

    /**
     * Throws the uninitialised-property exception if init never ran. Throws a NullPointerException
     * from checkNotNull if the context was collected.
     */
    public final Context getContext() {
        WeakReference<Context> weakReference = contextRef;
        if (weakReference != null) {
            Context context = weakReference.get();
            Intrinsics.checkNotNull(context);
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException(XorStringDecoder.decode("", ""));
        throw null;
    }
}
