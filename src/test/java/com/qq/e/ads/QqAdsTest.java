/*
 * Checks how HybridAD and GDTApkManager behave around the SDK singleton b. Both create their
 * delegate on b's worker executor b.g and hold loads issued before that delegate exists. Failures
 * reach the listener's onError, where Errors records the codes. settle() waits for the worker to
 * drain and then runs what it posted to the main thread. Each test calls b.b().init first, because
 * the ads read the app id and context from b when they are constructed.
 */
package com.qq.e.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.hybrid.HybridAD;
import com.qq.e.ads.hybrid.HybridADListener;
import com.qq.e.ads.hybrid.HybridADSetting;
import com.qq.e.comm.managers.b;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The hybrid ad and the apk manager over the ad SDK stand-in, whose ads answer "no ad" (5004). */
@RunWith(RobolectricTestRunner.class)
public class QqAdsTest {
    /** The error codes that reached an ad's listener. */
    static final class Errors implements HybridADListener, IGDTApkListener {
        /**
         * Thread-safe list, because onError may run on the worker thread while the test thread
         * reads the codes.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Override
        public void onError(AdError error) {
            codes.add(error.getErrorCode());
        }

        /**
         * Polls every 10 ms until at least count codes have arrived or 10 seconds pass, then
         * returns the live list, so a timeout shows up as a failed comparison, not an exception.
         */
        List<Integer> awaitCount(int count) throws InterruptedException {
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (codes.size() < count && System.nanoTime() < end) Thread.sleep(10);
            return codes;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the SDK's worker thread finish, then runs what it posted to the main thread. */
    private static void settle() throws Exception {
        // Waiting on an empty task queued behind the earlier ones lets the worker finish them
        // first; get throws TimeoutException after 10 seconds instead of hanging.
        b.g.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hybridAdLoadWaitsForItsDelegateThenReachesIt() throws Exception {
        b.b().init(app, "1101");
        // the SDK's worker is busy until the gate opens, so the first load comes before the delegate
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the worker so that the delegate creation queued by the HybridAD constructor
        // cannot run until gate.countDown().
        b.g.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        Errors listener = new Errors();
        HybridAD ad = new HybridAD(app, new HybridADSetting(), listener);
        ad.loadUrl("https://example.com/h5");
        // The load came before the delegate, so it is held rather than failing at once.
        assertTrue(listener.codes.isEmpty());
        gate.countDown();
        settle();
        // Once the gate opens and the delegate exists, the held load goes through and fails with
        // 5004.
        assertEquals(List.of(5004), listener.awaitCount(1));
        ad.loadUrl("https://example.com/h5");
        // With the delegate ready, the second load reports its 5004 before loadUrl returns, which
        // is why no settle or wait comes before the check.
        assertEquals(List.of(5004, 5004), listener.codes);
    }

    @Test
    public void hybridAdErrorPaths() throws Exception {
        // no app id: the delegate is never made; the init error and the waiting load both report 2001
        b.b().init(app, "");
        Errors listener = new Errors();
        HybridAD ad = new HybridAD(app, new HybridADSetting(), listener);
        ad.loadUrl("https://example.com/h5");
        settle();
        // Two 2001 codes arrive: one when init finds no app id, one for the load that was waiting
        // on a delegate that is never made.
        assertEquals(List.of(2001, 2001), listener.awaitCount(2));

        // no context: the ad is not usable, a load does nothing
        b.b().init(app, "1101");
        Errors none = new Errors();
        // A null context leaves the ad unusable, and its load is dropped with no callback at all.
        HybridAD unusable = new HybridAD(null, new HybridADSetting(), none);
        unusable.loadUrl("https://example.com/h5");
        settle();
        assertTrue(none.codes.isEmpty());
    }

    @Test
    public void apkManagerReplaysEarlyLoadsOnceItsDelegateIsReady() throws Exception {
        b.b().init(app, "1101");
        Errors listener = new Errors();
        GDTApkManager manager = new GDTApkManager(app, listener);
        // Two loads and one install are issued before the delegate exists.
        manager.loadGDTApk();
        manager.loadGDTApk();
        manager.startInstall(new GDTApk());
        // pendingLoads counts only loads, so the early install does not raise it to 3.
        assertEquals(2, manager.pendingLoads.get());
        assertTrue(listener.codes.isEmpty());
        settle();
        assertTrue(manager.delegateReady);
        // Both held loads are replayed once the delegate is ready, each failing with 5004; the
        // early install adds no code.
        assertEquals(List.of(5004, 5004), listener.codes);
        manager.loadGDTApk();
        manager.startInstall(new GDTApk());
        // Once ready, a load and an install each report 5004 directly, with no settle needed.
        assertEquals(List.of(5004, 5004, 5004, 5004), listener.codes);
    }

    @Test
    public void apkManagerStaysIdleWithoutSdkAppIdOrContext() throws Exception {
        Errors listener = new Errors();
        // Each manager is built right after its own failing init (no context, then no app id), and
        // the third gets a null context itself, because the manager reads b's state at
        // construction.
        b.b().init(null, "1101");
        GDTApkManager notInitialised = new GDTApkManager(app, listener);
        b.b().init(app, "");
        GDTApkManager noAppId = new GDTApkManager(app, listener);
        b.b().init(app, "1101");
        GDTApkManager noContext = new GDTApkManager(null, listener);
        for (GDTApkManager manager : List.of(notInitialised, noAppId, noContext)) {
            assertFalse(manager.initialized);
            manager.loadGDTApk();
            // A manager that never initialised does not hold its loads: pendingLoads stays 0.
            assertEquals(0, manager.pendingLoads.get());
        }
        settle();
        // Unlike HybridAD, which reports 2001, a manager that failed to initialise stays silent.
        assertTrue(listener.codes.isEmpty());
    }
}
