/*
 * Drives the ad mediation from configs to shown ads. A config, from the shipped asset, the cache
 * file or apply, is parsed by RemoteConfig and given to AdsManager, which builds one AdQueue per
 * rule kind in AdPoolManager.pools and sorts entries by type into slotsByType. Requests go through
 * requestAd into a Recorder. Pools load only while the app is in the foreground, so most tests
 * call startMain first, and posted callbacks need idle() before any check.
 */
package com.valdarix.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.valdarix.clockin.ui.activitys.MainActivity;
import com.valdarix.clockin.ui.activitys.SplashActivity;
import com.valdarix.clockin.ui.activitys.ui.home.HomeFragment;
import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ad.wrapper.ExpressFeedAd;
import ad.wrapper.ExpressNativeAd;
import ad.wrapper.FullScreenVideoAd;
import ad.wrapper.PangleSplashAd;
import ad.wrapper.RewardVideoAd;
import ads.core.AdConfig;
import ads.core.AdsManager;
import ads.core.RemoteConfig;
import ads.format.AdBase;
import ads.listener.AdListener;
import ads.listener.LoadListener;
import ads.queue.AdPoolManager;
import ads.queue.AdQueue;
import ads.queue.BidQueue;
import ads.queue.HeaderBidQueue;
import ads.queue.ParallelQueue;
import ads.queue.PrebidQueue;
import ads.queue.WaterfallQueue;
import app.lifecycle.ForegroundTracker;
import app.prefs.AppPrefs;

/** The ad mediation over the ad network stand-in, from the app's start. */
public class AdsTest extends AppTest {
    /** What a request ended in, and the ad listener's calls. */
    static final class Recorder implements LoadListener, AdListener {
        /**
         * Load outcomes and ad callbacks share this list, so their order across both listeners can
         * be asserted.
         */
        final List<String> events = new ArrayList<>();
        AdBase ad;

        @Override public void onSuccess(AdBase ad) { this.ad = ad; events.add("success"); }
        @Override public void onFailure(int code, String message) { events.add("failure " + code + " " + message); }
        @Override public void onAdClicked(View view, int type) { events.add("click"); }
        @Override public void onAdDismiss() { events.add("dismiss"); }
        @Override public void onAdShow(View view, int type) { events.add("show"); }
        @Override public void onError(String message) { events.add("error"); }
        @Override public void onRenderFail(View view, String message, int code) { }
        @Override public void onRenderSuccess(View view, float width, float height) { }
    }

    /**
     * For example entry("WATERFALL", "WATERFALL", "home", 1000) yields a PANGLE entry with network
     * WATERFALL, slotId home, type WATERFALL, a fixed 320 by 50 size and delay 1000.
     */
    static String entry(String type, String network, String slotId, long delay) {
        return "{\"platform\":\"PANGLE\",\"network\":\"" + network + "\",\"slotId\":\"" + slotId + "\",\"type\":\""
                + type + "\",\"width\":320,\"height\":50,\"delay\":" + delay + "}";
    }

    /**
     * Replaces the running config; an empty rules string yields an empty rules array.
     */
    static void apply(String rules, String... entries) throws JSONException {
        AdsManager.INSTANCE.applyConfig(RemoteConfig.Companion.parse(
                "{\"rules\":[" + rules + "],\"commands\":[" + String.join(",", entries) + "]}"));
    }

    static Recorder request(AdConfig type) {
        Recorder recorder = new Recorder();
        // The recorder serves as both load listener and ad listener, and idle() runs the posted
        // callbacks so the outcome is recorded before this returns.
        AdsManager.INSTANCE.requestAd(type, null, recorder, recorder);
        idle();
        return recorder;
    }

    @Test
    public void configFromAssetThenFromCache() throws Exception {
        // There is no cache file on a first run, so the shipped asset applies: one WATERFALL pool
        // with capacity 1 and load flags 1, though slots exist for three types.
        assertEquals(new HashSet<>(Arrays.asList(AdConfig.WATERFALL)), AdPoolManager.pools.keySet());
        // HOME_AD finds a pool while WATERFALL is the only key, so both constants reach that one
        // pool.
        AdQueue home = AdPoolManager.pools.get(AdConfig.HOME_AD);
        assertTrue(home instanceof WaterfallQueue);
        assertEquals(1, home.capacity);
        assertEquals(1L, home.loadFlags);
        assertEquals(new HashSet<>(Arrays.asList(AdConfig.WATERFALL, AdConfig.HEADER_BID, AdConfig.PARALLEL)), AdsManager.slotsByType.keySet());

        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getFilesDir(), RemoteConfig.FILE_NAME);
        // a cache that can't be read, or that names an unknown constant, gives way to the shipped config
        for (String unreadable : new String[] {"{", "{\"rules\":[{\"kind\":\"SOMETHING\",\"count\":1,\"delayMillis\":1}],\"commands\":[]}"}) {
            Files.write(cache.toPath(), unreadable.getBytes(StandardCharsets.UTF_8));
            // Init reads the cache again; both the truncated JSON and the unknown kind fail to
            // parse, leaving the asset's single WATERFALL pool.
            AdsManager.INSTANCE.init(app, AdsManager.appKey, (APP) app);
            assertEquals(new HashSet<>(Arrays.asList(AdConfig.WATERFALL)), AdPoolManager.pools.keySet());
        }

        // One rule per kind, each with count 1, and a single AUTO entry on the HEADER_BID network.
        String rules = "{\"kind\":\"WATERFALL\",\"count\":1,\"delayMillis\":1},{\"kind\":\"HEADER_BID\",\"count\":1,\"delayMillis\":1},"
                + "{\"kind\":\"PARALLEL\",\"count\":1,\"delayMillis\":1},{\"kind\":\"BID\",\"count\":1,\"delayMillis\":1},"
                + "{\"kind\":\"PREBID\",\"count\":1,\"delayMillis\":1}";
        Files.write(cache.toPath(),
                ("{\"rules\":[" + rules + "],\"commands\":[" + entry("AUTO", "HEADER_BID", "auto", 1000) + "]}").getBytes(StandardCharsets.UTF_8));
        AdsManager.INSTANCE.init(app, AdsManager.appKey, (APP) app);
        assertTrue(AdPoolManager.pools.get(AdConfig.WATERFALL) instanceof WaterfallQueue);
        assertTrue(AdPoolManager.pools.get(AdConfig.HEADER_BID) instanceof HeaderBidQueue);
        assertTrue(AdPoolManager.pools.get(AdConfig.PARALLEL) instanceof ParallelQueue);
        assertTrue(AdPoolManager.pools.get(AdConfig.BID) instanceof BidQueue);
        assertTrue(AdPoolManager.pools.get(AdConfig.PREBID) instanceof PrebidQueue);
        // an AUTO entry takes its type from its mode and joins that pool
        assertEquals(AdConfig.HEADER_BID, AdPoolManager.pools.get(AdConfig.HEADER_BID).configs.get(0).type);
    }

    @Test
    public void poolsRefillInTheirAllowedStateAndDropExpiredAds() throws Exception {
        apply("{\"kind\":\"WATERFALL\",\"count\":2,\"delayMillis\":1}", entry("WATERFALL", "WATERFALL", "home", 1000));
        AdQueue pool = AdPoolManager.pools.get(AdConfig.WATERFALL);
        idle();
        // Still empty after idling, because firstRun left ForegroundTracker.inForeground false and
        // the pool does not load in the background.
        assertEquals(0, pool.ads.size());

        startMain();
        assertTrue(ForegroundTracker.inForeground);
        // Reaching the main screen sets the foreground flag, and the pool loads up to its count of
        // 2.
        assertEquals(2, pool.ads.size());
        AdBase old = pool.ads.get(0);
        // After two seconds the first ad no longer stays: refill drops it and loads a replacement,
        // keeping the pool at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pool.refill();
        idle();
        assertEquals(2, pool.ads.size());
        assertTrue(!pool.ads.contains(old));

        // the pool manager's timer refills too
        pool.ads.clear();
        // Refill is not called here, so the pool's return to 2 within sixty seconds comes from
        // scheduled work alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, pool.ads.size());
    }

    @Test
    public void requestServesPooledAdElseLoadsElseFails() {
        startMain();
        AdQueue pool = AdPoolManager.pools.get(AdConfig.HOME_AD);
        AdBase pooled = pool.ads.get(0);
        // The pooled ad is handed out as the same instance and leaves the pool, and refill puts a
        // new ad in the one free place.
        Recorder served = request(AdConfig.HOME_AD);
        assertSame(pooled, served.ad);
        assertEquals(1, pool.ads.size());
        assertTrue(pool.ads.get(0) != pooled);

        assertTrue(request(AdConfig.MINE_SLOT).ad instanceof FullScreenVideoAd);
        // BID has no slot in the shipped config, so its request records only a failure, with code
        // -1, and no ad.
        assertEquals(Arrays.asList("failure -1 "), request(AdConfig.BID).events);
    }

    @Test
    public void entryTypePicksTheAdFormat() throws Exception {
        // Every entry uses the WATERFALL network while the type differs, so the formats below
        // follow the type field alone.
        apply("", entry("WATERFALL", "WATERFALL", "a", 1000), entry("HEADER_BID", "WATERFALL", "b", 1000),
                entry("PARALLEL", "WATERFALL", "c", 1000), entry("BID", "WATERFALL", "d", 1000), entry("PREBID", "WATERFALL", "e", 1000));
        assertTrue(request(AdConfig.WATERFALL).ad instanceof ExpressNativeAd);
        assertTrue(request(AdConfig.HEADER_BID).ad instanceof PangleSplashAd);
        assertTrue(request(AdConfig.PARALLEL).ad instanceof FullScreenVideoAd);
        assertTrue(request(AdConfig.BID).ad instanceof RewardVideoAd);
        assertTrue(request(AdConfig.PREBID).ad instanceof ExpressFeedAd);
    }

    @Test
    public void homeBannerShowsIsSuppressedAfterClickAndHidesOnError() throws Exception {
        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) main.home;
        // After two seconds of main-looper time the banner is in the container, whose only text
        // reads Ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RelativeLayout container = home.adContainer;
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(Arrays.asList("Ad"), texts(container));

        // Clicking the banner hides the container, and a reload right after adds nothing; six
        // minutes on, the container is shown again.
        container.getChildAt(0).performClick();
        assertEquals(View.GONE, container.getVisibility());
        home.loadAd();
        idle();
        assertEquals(0, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(View.VISIBLE, container.getVisibility());

        // After this config the home load fails; the failure hides the container and leaves
        // HomeFragment in AppPrefs.pendingKeys.
        apply("", entry("WATERFALL", "WATERFALL", "", 1000));
        home.loadAd();
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(AppPrefs.pendingKeys.contains("HomeFragment"));
    }

    @Test
    public void splashAdShowsAndTheSkipGoesOnEitherWay() throws Exception {
        startMain();
        // Consent was agreed in startMain, so this second splash shows no dialog and has its
        // splash ad once the looper is idled.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertTrue(splash.adBase instanceof PangleSplashAd);
        assertEquals(Arrays.asList("Ad"), texts(splash.container));

        // With the HEADER_BID entry replaced by one whose load fails, the splash waits out
        // SKIP_DELAY, keeps no ad and still starts MainActivity.
        apply("", entry("HEADER_BID", "WATERFALL", "", 1000));
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SKIP_DELAY));
        assertNull(failed.adBase);
        assertEquals(MainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineFullScreenAdIsBoundAndReportsItsCallbacks() {
        MainActivity main = startMain();
        ((MineFragment) main.mine).binding.button3.performClick();
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.dismiss();

        Recorder recorder = request(AdConfig.MINE_SLOT);
        // Binding the loaded ad to the activity shows it as a dialog whose content's first child
        // is the clickable ad view.
        recorder.ad.bindActivity(main);
        Dialog ad = ShadowDialog.getLatestDialog();
        ((FrameLayout) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        idle();
        // success comes from the load and the rest from the ad listener, in the order the dialog
        // was shown, clicked and dismissed.
        assertEquals(Arrays.asList("success", "show", "click", "dismiss"), recorder.events);

        // an ad that arrives after the page has gone is not shown
        MineFragment mine = (MineFragment) main.mine;
        mine.binding.button3.performClick();
        // The fragment is removed before idle() runs the load's callbacks, so the ad arrives with
        // no page, and the latest dialog is still the earlier one.
        main.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        idle();
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
