/*
 * Robolectric tests for the ad download library's side jobs: event reporting, the free-space
 * check, pause prompts, model and record caches, cleanup, the installed-app tracker, the delayed
 * install check and the not-installed reminder. setUp points the SDK at the test Application and
 * installs a host listener that appends into this instance's two lists, so every assertion about
 * reporting reads those lists. The helpers addTask and record seed the download engine and the
 * model cache, which several library calls look up by task id or URL. Work the library posts to
 * the main looper only runs once a test idles the shadow looper, so tests assert before and after
 * idling to tell synchronous from posted behaviour.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.ss.android.download.api.model.DownloadModel2;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadTask;
import com.ss.android.downloadlib.addownload.AdHost;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.AppDownloadListener;
import com.ss.android.downloadlib.addownload.DownloadCleaner;
import com.ss.android.downloadlib.addownload.DownloadConfig;
import com.ss.android.downloadlib.addownload.InstallCheckHandler;
import com.ss.android.downloadlib.addownload.cache.AdModelStore;
import com.ss.android.downloadlib.addownload.cache.AdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.cache.InstalledAppTracker;
import com.ss.android.downloadlib.addownload.cleanup.DiskSpaceCleaner;
import com.ss.android.downloadlib.addownload.cleanup.DownloadCompleteTask;
import com.ss.android.downloadlib.addownload.cleanup.FileCleaner;
import com.ss.android.downloadlib.addownload.dialog.AdRecordStore;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialogManager;
import com.ss.android.downloadlib.addownload.prompt.DownloadPromptChain;
import com.ss.android.downloadlib.addownload.prompt.OptionalPrompt;
import com.ss.android.downloadlib.action.DownloadScheduler;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.event.EventConfigChecker;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The download library's jobs around the button: events, the free-space check, prompts, caches, cleanup, trackers. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * One Application serves as context for every singleton touched here, so state the library
     * keeps in it can carry across calls within a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each DownloadModel2 handed to the host's onEvent; tests count it to see which paths actually
     * reported.
     */
    private final List<DownloadModel2> events = new ArrayList<>();
    /**
     * Only the type argument of sendEventWithType is kept, which is all the monitor assertions
     * compare.
     */
    private final List<Integer> monitorEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The listener is stored statically but closes over this instance's lists, and JUnit makes
        // a new instance per test, so each test starts with empty lists and sees only its own
        // events.
        AdDownloadActions.getInstance(app);
        AdSdkContext.setContext(app);
        AdSdkContext.setEventListener(new AdHost.EventListener() {
            @Override public void onEvent(DownloadModel2 event) { events.add(event); }
            @Override public void sendEventWithType(String tag, int type, JSONObject extra) { monitorEvents.add(type); }
        });
    }

    /**
     * Builds a task saved as app.apk in the files directory and registers it with the Downloader,
     * so lookups by its id find it. The same object is returned, so tests can change its status or
     * sizes directly. The settings string is the task's JSON download settings and may be null, as
     * may the mime type.
     */
    private DownloadInfo addTask(String url, String settings, String mimeType) {
        DownloadInfo task = new DownloadInfo.Builder(url).name("app.apk").savePath(app.getFilesDir().getPath())
                .mimeType(mimeType).downloadSettingString(settings).build();
        Downloader.getInstance(app).addTask(task);
        return task;
    }

    /**
     * Wraps a test model whose package is the id appended to a fixed prefix, so id 12 gives
     * com.example.app12, with the default event config and controller, bound to taskId. The record
     * is put into DownloadModelCache, so URL and id lookups made by the library find it.
     */
    private DownloadAdRecord record(long id, String url, int taskId) {
        DownloadAdRecord record = new DownloadAdRecord(AdDownloadTest.model(id, url, "com.example.app" + id),
                AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController(), taskId);
        DownloadModelCache.getInstance().putAdModel(record);
        return record;
    }

    @Test
    public void eventsReachTheHostAndBrokenOnesBecomeMonitorEvents() {
        // Ad 9 is not cached yet, so this first event goes out only through sendModelEvent, which
        // takes the model and config directly.
        AdDownloadModel model = AdDownloadTest.model(9, "https://ads.example/nine.apk", "com.example.nine");
        AdDownloadEventConfig config = new AdDownloadEventConfig.Builder().setIsEnableClickEvent(true).build();
        AdEventSender.getInstance().sendModelEvent("", model, config, AdDownloadManager.createDefaultController());
        assertEquals(1, events.size());
        assertEquals(9, events.get(0).getAdId());
        assertEquals("{}", events.get(0).getLogExtra());
        assertEquals(2, events.get(0).getSourceType());

        // sendClickEvent looks the ad up by id, so the model and its event config must be cached
        // under 9 before the call, or it takes the unknown-ad path shown below.
        DownloadModelCache.getInstance().putModel(model);
        DownloadModelCache.getInstance().putEventConfig(9, config);
        AdEventSender.getInstance().sendClickEvent(9, 2);
        assertEquals(2, events.size());
        // The click label is hidden (""), which is the label that marks a click as reported.
        assertTrue(EventConfigChecker.getInstance().isAlreadyReported(9, "{}"));

        // Ad 404 has no cached model and the label-only call gets a null model; neither reaches
        // onEvent, and each yields one monitor event of type 2, which gives [2, 2].
        AdEventSender.getInstance().sendClickEvent(404, 2);
        AdEventSender.getInstance().sendLabelOnlyEvent("", null);
        assertEquals(2, events.size());
        assertEquals(List.of(2, 2), monitorEvents);
    }

    @Test
    public void freeSpaceCheckAsksTheHostCleanerOnlyWhenTheTaskSwitchesItOn() {
        AdDownloadModel model = AdDownloadTest.model(10, "https://ads.example/big.apk", "com.example.big");
        // The check posts to this main-looper Handler, so its delayed path only finishes after the
        // looper is idled.
        AdDownloadTask check = new AdDownloadTask(new Handler(Looper.getMainLooper()));
        check.setModel(new DownloadClickParams(10, model, AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController()));
        int[] completed = {0};
        // Task id 0 is not registered in the Downloader, so the completion runs at once, exactly
        // one time, and nothing is cached under the model's URL.
        check.startDownload(0, 0L, 1L << 60, () -> completed[0]++);
        assertEquals(1, completed[0]);
        assertNull(DownloadModelCache.getInstance().getAdModelByUrl(model.getDownloadUrl()));

        // These settings turn the space check on for this task, so this time the completion is
        // held back instead of running inline.
        DownloadInfo task = addTask(model.getDownloadUrl(), "{\"space_check\":1,\"space_check_wait\":1}", null);
        check.startDownload(task.getId(), 0L, 1L << 60, () -> completed[0]++);
        assertEquals(1, completed[0]);
        // Idling runs the posted work: the completion fires a second time, the model is now cached
        // by URL and two events have reached the host.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed[0]);
        assertNotNull(DownloadModelCache.getInstance().getAdModelByUrl(model.getDownloadUrl()));
        assertEquals(2, events.size());
    }

    @Test
    public void pausePromptsAndTheNotificationSchedulerEndAtTheirHiddenSettings() {
        List<DownloadAdRecord> proceeded = new ArrayList<>();
        // A null record still reaches the proceed listener, so proceeded holds null as its first
        // element, and the real record below makes two.
        DownloadPromptChain.getInstance().handle(null, 1, proceeded::add);
        DownloadInfo task = addTask("https://ads.example/prompt.apk", "{\"pause_prompt\":1}", "application/vnd.android.package-archive");
        DownloadAdRecord record = record(12, task.getUrl(), task.getId());
        // The chain only asks for a hidden ("") mime type, so a real APK's pause goes straight through.
        DownloadPromptChain.getInstance().handle(record, 1, proceeded::add);
        assertEquals(2, proceeded.size());

        // OptionalPrompt returns true and starts TTDelegateActivity while parking the listener in
        // DownloadConfig; calling onProceed on it forwards the record as the third element and
        // clears the pending slot.
        assertTrue(new OptionalPrompt().handle(record, 1, proceeded::add));
        assertEquals(TTDelegateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DownloadConfig.getPendingListener().onProceed();
        assertEquals(record, proceeded.get(2));
        assertNull(DownloadConfig.getPendingListener());

        // A retry with zero delay and a delayed default resume are both posted; after idling
        // neither has reported any event.
        DownloadScheduler.getInstance().scheduleRetry(record, 0L);
        DownloadScheduler.getInstance().resumeDelayedDefault(record);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void adRecordsAreStoredByAdIdAndTheHiddenKeysCollapseTheirFields() throws Exception {
        DownloadAdRecord record = record(13, "https://ads.example/store.apk", 0);
        // settle waits for the store's write to land before the preferences are read.
        AdDownloadTest.settle();
        // The record is persisted under its ad id as a string key, so ad 13 gives "13", and
        // loadAdModels keys the same data by the long 13.
        assertTrue(app.getSharedPreferences("", Context.MODE_PRIVATE).contains("13"));
        assertTrue(AdModelStore.getInstance().loadAdModels().containsKey(13L));
        assertEquals(record, DownloadModelCache.getInstance().getAdModelByUrl("https://ads.example/store.apk"));
        // An id with no cached model yields params marked invalid rather than null.
        assertTrue(DownloadModelCache.getInstance().buildDownloadParams(404).isInvalid());

        AdRecordStore store = new AdRecordStore();
        AdRecord saved = new AdRecord(1, 13, 0, "com.example.store", "Store", null, "/sdcard/store.apk");
        // Timestamp 5 differs from every other field saved, so after the round trip it shows which
        // fields collapsed onto it.
        saved.timestamp = 5;
        store.saveRecords("", "", List.of(saved));
        AdRecord loaded = store.loadRecords("", "").get(0);
        // The loaded record's adId and appName both read back as the timestamp 5, not the 13 and
        // "Store" that were saved; removeRecords then leaves an empty list.
        assertEquals(5, loaded.adId);
        assertEquals("5", loaded.appName);
        store.removeRecords("", "");
        assertTrue(store.loadRecords("", "").isEmpty());
    }

    @Test
    public void cleanupFreesSpaceForAFailedTaskAndWipesOldTempFiles() throws Exception {
        DownloadInfo task = addTask("https://ads.example/full.apk", null, null);
        // Status -1 is the failed state; a total of 1024 bytes gives the cleanup a size to free
        // space for.
        task.setStatus(-1);
        task.setTotalBytes(1024);
        DownloadAdRecord record = record(14, task.getUrl(), task.getId());
        // The data directory gets fixed ShadowStatFs figures, so the free-space reading the task
        // makes does not depend on the host machine.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        new DownloadCompleteTask(task).run();
        // After running, the task is back at status 1, the record's save path has been emptied and
        // two events were reported.
        assertEquals(1, task.getStatus());
        assertEquals("", record.getSavePath());
        assertEquals(2, events.size());

        File temp = new File(task.getTempPath(), task.getTempName());
        assertTrue(temp.createNewFile());
        // The temp file is made 8 days old: 8 × 24 × 3600 × 1000 = 691,200,000 ms before now.
        assertTrue(temp.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        // Clearing expired temp files deletes that file and also drops the task from the
        // Downloader, so a lookup by its id returns null.
        FileCleaner.clearExpiredTempFiles();
        assertFalse(temp.exists());
        assertNull(Downloader.getInstance(app).getDownloadInfo(task.getId()));

        // Switched off by hidden settings: the delete-and-notify cleaner and the engine's disk-space hook.
        File apk = new File(app.getFilesDir(), "kept.apk");
        assertTrue(apk.createNewFile());
        // cleanDownload leaves the APK on disk, and cleanUpDisk answers false, so neither cleaner
        // removes anything here.
        DownloadCleaner.getInstance().cleanDownload(app, new DownloadInfo.Builder("https://ads.example/kept.apk").name("kept.apk").savePath(app.getFilesDir().getPath()).build());
        assertTrue(apk.exists());
        assertFalse(new DiskSpaceCleaner().cleanUpDisk(1, 1, null));
    }

    @Test
    public void installedAppTrackerMatchesANewPackageToTheAd() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.puzzle.hd";
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Puzzle";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Ad 15 is built but never put in the cache, so the tracker works from the record passed
        // in, not from a cache lookup.
        DownloadAdRecord ad = new DownloadAdRecord(AdDownloadTest.model(15, "https://ads.example/puzzle.apk", "com.example.puzzle"),
                AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController());
        // Record 17 is cached and points at an unrelated package, giving the tracker a second
        // record to match against.
        DownloadAdRecord other = record(17, "https://ads.example/other.apk", 0);
        InstalledAppTracker tracker = InstalledAppTracker.getInstance();
        // The package must be added to the tracker first; findRecordAfter then returns the
        // installed com.example.puzzle.hd entry for an ad whose package is its prefix.
        tracker.addPackage("com.example.puzzle.hd");
        assertEquals("com.example.puzzle.hd", tracker.findRecordAfter(ad).packageName);
        Pair<InstalledAppTracker.PackageRecord, Integer> match = tracker.matchInstalledPackage(ad);
        // The match code is asserted as a fixed number; the test pins it without interpreting it.
        assertEquals(3103, (int) match.second);
        // The hidden ("") token separator splits names into characters, so any other package matches as 3201.
        assertEquals(3201, (int) tracker.matchInstalledPackage(other).second);
        // Once the package is removed, matching the same ad finds nothing and returns null.
        tracker.removePackage("com.example.puzzle.hd");
        assertNull(tracker.matchInstalledPackage(ad));
    }

    @Test
    public void finishedApkGetsItsInstallCheckAfterTheDelayAndIsInstalled() throws Exception {
        DownloadInfo task = addTask("https://ads.example/check.apk", null, null);
        // Status -3 marks the task finished; the archive info registered for its target path and
        // the one-byte file written there are what the install check reads.
        task.setStatus(-3);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(task.getTargetFilePath(), new PackageInfo());
        java.nio.file.Files.write(new File(task.getTargetFilePath()).toPath(), new byte[]{1});
        List<DownloadInfo> installs = new ArrayList<>();
        // The install manager is a global on AppDownloadConfig, so the finally block resets it to
        // null to keep later tests from inheriting this lambda.
        AppDownloadConfig.getInstance().setInstallManager((info, callback) -> installs.add(info));
        try {
            InstallCheckHandler.getInstance().scheduleInstallCheck(task, 17, 17, "com.example.check", "{}", "com.example.check", task.getTargetFilePath());
            // At 500 ms no install has been requested yet; idling 5 s more runs the scheduled
            // check, which hands exactly this task to the install manager.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(installs.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(List.of(task), installs);
        } finally {
            AppDownloadConfig.getInstance().setInstallManager(null);
        }
    }

    @Test
    public void notInstalledReminderShowsOnceForADownloadedApk() throws Exception {
        DownloadInfo task = addTask("https://ads.example/remind.apk", null, null);
        File apk = new File(task.getTargetFilePath());
        // One byte is enough to make the downloaded APK exist with content at the task's target
        // path.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(apk)) {
            out.write(1);
        }
        record(16, task.getUrl(), task.getId());
        // Opening the installer marks the downloaded package as pending, which is what the
        // reminder dialog shows for.
        new AppDownloadListener().onOpenInstaller(task, "com.example.remind");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] continued = {false};
        // The first show returns true and opens an AlertDialog; its negative button runs the
        // continuation once the main looper is idled.
        assertTrue(DownloadDialogManager.getInstance().show(activity, true, () -> continued[0] = true));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(continued[0]);
        // The second show returns false and its continuation is not run, so continued stays true;
        // the reminder appears only once per APK.
        assertFalse(DownloadDialogManager.getInstance().show(activity, true, () -> continued[0] = false));
    }
}
