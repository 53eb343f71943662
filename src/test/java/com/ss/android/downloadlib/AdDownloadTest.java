/*
 * Drives one ad download through the AdDownloadManager and AdDownloadActions singletons the way
 * the ad SDK does. Showing the download dialog starts a task, and repeated startDownload calls
 * pause and resume it. Cancel and release tear the task down. An app that is already installed is
 * opened instead of downloaded. The status listener records each callback as a word in states, and
 * the event listener set in setUp collects reported events. settle() alternates sleeping with
 * idling the main looper, because the download runs on background threads that post their
 * callbacks back.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.download.api.config.DefaultDownloadStatusChangeListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadModel2;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdHost;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The per-ad download button, driven the way the ad SDK drives it: AdDownloadManager and AdDownloadActions. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    /**
     * Collects every event the library reports to the host; shared by the tests and never cleared.
     */
    private final List<DownloadModel2> events = new ArrayList<>();

    private final DefaultDownloadStatusChangeListener listener = new DefaultDownloadStatusChangeListener() {
        @Override public void onIdle() { states.add("idle"); }
        @Override public void onDownloadStart(DownloadModel model, DownloadController controller) { states.add("start"); }
        @Override public void onDownloadActive(DownloadShortInfo info, int percent) { states.add("active"); }
        @Override public void onDownloadPaused(DownloadShortInfo info, int percent) { states.add("paused"); }
        @Override public void onInstalled(DownloadShortInfo info) { states.add("installed"); }
    };

    /**
     * Smallest ad model the download flow accepts here; ComplianceScreensTest reuses it.
     */
    static AdDownloadModel model(long id, String url, String packageName) {
        return new AdDownloadModel.Builder().setAdId(id).setIsAd(true).setLogExtra("{}").setDownloadUrl(url)
                .setPackageName(packageName).setAppName("Game").build();
    }

    /**
     * Five rounds of a 100 ms sleep followed by a main-looper idle, about half a second in all: a
     * timed wait, not a completion signal, so slow background work can outlast it.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        // The actions singleton, the SDK context and the event listener are static, so they are
        // set before each test and every test sees the last values set.
        AdDownloadActions.getInstance(app);
        AdSdkContext.setContext(app);
        AdSdkContext.setEventListener(new AdHost.EventListener() {
            @Override public void onEvent(DownloadModel2 event) { events.add(event); }
        });
    }

    @Test
    public void buttonDownloadsPausesResumesCancelsAndReleases() throws Exception {
        String url = "https://ads.example/game.apk";
        AdDownloadModel model = model(7, url, "com.example.game");
        // No dialog is returned; with these arguments the download starts right away.
        assertNull(AdDownloadManager.getInstance().showDownloadDialog(app, "card", true, model, null, null, listener, 1));
        settle();
        // The task is looked up by its URL alone.
        DownloadInfo task = Downloader.getInstance(app).getDownloadInfo(url, null);
        // Status 1 goes with the "active" callback, as the following checks show.
        assertEquals(1, task.getStatus());
        assertEquals("com.example.game", task.getPackageName());
        assertTrue(states.contains("start"));
        assertEquals("active", states.get(states.size() - 1));
        assertTrue(AdDownloadManager.getInstance().hasAdDownload(7));

        AdDownloadActions actions = AdDownloadActions.getInstance(app);
        // Another click on the running task for ad 7 pauses it: status -2 with a "paused"
        // callback.
        actions.startDownload(url, 7, 2, AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController());
        settle();
        assertEquals(-2, task.getStatus());
        assertEquals("paused", states.get(states.size() - 1));
        // The same click again resumes it: back to status 1 and "active".
        actions.startDownload(url, 7, 2, AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController());
        settle();
        assertEquals(1, task.getStatus());
        assertEquals("active", states.get(states.size() - 1));

        assertTrue(AdDownloadManager.getInstance().cancelDownload(7, 1));
        // The manager's cancel returns true, but the status moves to -4 only after the controller
        // found by URL cancels.
        AdDownloadRecorder.getInstance().getController(url).cancelDownload(true);
        assertEquals(-4, task.getStatus());
        // Releasing the controller also drops ad 7's model from DownloadModelCache.
        AdDownloadRecorder.getInstance().getController(url).release();
        assertNull(DownloadModelCache.getInstance().getModel(7));
    }

    @Test
    public void installClickOpensTheInstalledApp() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.chess";
        // Registers the package with a launcher activity, so the package manager can resolve an
        // intent that opens the app.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.chess", "com.example.chess.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        String url = "https://ads.example/chess.apk";
        AdDownloadActions actions = AdDownloadActions.getInstance(app);
        // Binding an ad whose package is installed reports "installed" and starts no download.
        actions.bindDownload(app, 2, listener, model(8, url, "com.example.chess"));
        settle();
        assertEquals("installed", states.get(states.size() - 1));
        actions.startDownload(url, 8, 1, AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController());
        // A click with type 1 on an installed app launches its activity and creates no download
        // task.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.chess", opened.getComponent().getPackageName());
        assertNull(Downloader.getInstance(app).getDownloadInfo(url, null));
    }

    @Test
    public void marketLinkEndsAtTheHiddenMarketSchemeAndAsksTheHostForItsFailedDialog() {
        Uri market = Uri.parse("market://details?id=com.example.market");
        // Without a model, neither a web link nor a market link is handled: both give false.
        assertFalse(AdDownloadManager.getInstance().handleClick(app, Uri.parse("https://ads.example/page"), null, null, null));
        assertFalse(AdDownloadManager.getInstance().handleClick(app, market, null, null, null));
        int[] failedDialogs = {0};
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(23).setIsAd(true).build();
        assertFalse(AdDownloadManager.getInstance().handleClick(app, market, model, null, null, new IDownloadButtonClickListener() {
            @Override public void handleMarketFailedComplianceDialog() { failedDialogs[0]++; }
            @Override public void handleComplianceDialog(boolean isMarket) { }
        }));
        // The market link fills in the model: the package from the id parameter, the download URL
        // as the link itself.
        assertEquals("com.example.market", model.getPackageName());
        assertEquals(market.toString(), model.getDownloadUrl());
        // Opening the market needs the hidden ("") scheme, so it fails (6, 12) and the host shows its failed dialog.
        assertEquals(1, failedDialogs[0]);
        // No activity was started for the market.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
