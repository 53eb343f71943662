/*
 * Robolectric tests for the app-downloader layer: notification click handling, the delete and
 * unknown-sources screens, install requests, installed-version rules, the download notification,
 * the notification-permission dialog, APK package info, ROM intents and package lookups. setUp
 * wires the engine's event listener into engineEvents and registers a Recorder as the report
 * listener; task() also registers the same Recorder as each task's notification listener, so both
 * channels land in one ordered list. tearDown clears the install manager and report listener
 * because AppDownloadConfig keeps them globally across tests. Tests assert on task status, on
 * those two lists and on Robolectric's shadows of the package manager, application and
 * notification manager.
 */
package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ss.android.socialbase.appdownloader.apkinfo.ApkPackageUtils;
import com.ss.android.socialbase.appdownloader.depend.DialogCallback;
import com.ss.android.socialbase.appdownloader.depend.InstallCallback;
import com.ss.android.socialbase.appdownloader.intentbuilder.IntentFactory;
import com.ss.android.socialbase.appdownloader.intentbuilder.PlainIntent;
import com.ss.android.socialbase.appdownloader.notification.DownloadNotificationItem;
import com.ss.android.socialbase.appdownloader.notification.NotificationDialogManager;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app-downloader jobs: notification actions, the two prompt screens, install, notification, permission, APK info, ROM intents. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloaderTest {
    /**
     * The standard APK MIME type, given to every task here so install paths treat the download as
     * an APK.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /** Records what the download stack reports: "type id" per event, and each event sent through the engine. */
    static final class Recorder implements DownloadEventReporter, IDownloadNotificationEventListener {
        /**
         * One string per call in arrival order: "report", "cancel", "mismatch" or "listener"
         * followed by the type or id, so a test can compare the exact sequence.
         */
        final List<String> events = new ArrayList<>();

        @Override public void reportEvent(int id, int type, String pkg, int status, long time) { events.add("report " + type); }
        @Override public void reportCancel(DownloadInfo info) { events.add("cancel " + info.getId()); }
        /**
         * Both intercept hooks and isEventIntercepted return false, so the recorder never asks to
         * intercept anything it observes.
         */
        @Override public boolean interceptAfterNotificationSuccess(int id, boolean permit) { return false; }
        @Override public void onNotificationEvent(int id, int type, String expected, String actual, String extra) { events.add("mismatch " + type); }
        @Override public boolean isEventIntercepted() { return false; }
        @Override public void onNotificationEvent(int type, DownloadInfo info, String pkg, String extra) { events.add("listener " + type); }
        @Override public boolean interceptAfterNotificationSuccess(boolean permit) { return false; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    /**
     * Each engine event as "<id> <params>", so tests can count them and check which task they
     * belong to.
     */
    private final List<String> engineEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // The app context must be set before any Downloader call, since task() and the install
        // paths go through the engine.
        DownloadComponentManager.setAppContext(app);
        DownloadComponentManager.setDownloadEventListener((id, event, params) -> engineEvents.add(id + " " + params));
        AppDownloadConfig.getInstance().registerDownloadReportListener(recorder);
    }

    @After
    public void tearDown() {
        // The install manager and report listener live on the AppDownloadConfig singleton, so they
        // are cleared after each test to keep one test's lambda out of the next.
        AppDownloadConfig.getInstance().setInstallManager(null);
        AppDownloadConfig.getInstance().registerDownloadReportListener(null);
    }

    private DownloadInfo task(String name, String mimeType) {
        DownloadInfo info = new DownloadInfo.Builder("https://example.com/" + name).name(name).title("Game " + name)
                .savePath(app.getFilesDir().getPath()).mimeType(mimeType).packageName("com.example.game").build();
        Downloader.getInstance(app).addTask(info);
        // Registering the recorder per task id is what produces the "listener" entries that follow
        // each report.
        Downloader.getInstance(app).setDownloadNotificationEventListener(info.getId(), recorder);
        return info;
    }

    private void installPackage(String packageName, int versionCode) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        installed.versionCode = versionCode;
        // The version name is "v" plus the code, so code 7 gives "v7", which installedAppInfo
        // checks.
        installed.versionName = "v" + versionCode;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @Test
    public void notificationActionServiceEndsAtTheHiddenActionNames() {
        DownloadInfo info = task("j1.apk", APK);
        Intent intent = new Intent(app, DownloadHandlerService.class).setAction("click").putExtra("", info.getId());
        // create() then startCommand(0, 1) delivers the intent as the service's first start
        // command.
        ServiceController<DownloadHandlerService> service = Robolectric.buildService(DownloadHandlerService.class, intent).create().startCommand(0, 1);

        // every action it knows is a hidden (empty) string, so a real action matches none of them
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The service stops itself and the task keeps status 1 with nothing recorded, so the click
        // action had no effect on the task.
        assertEquals(1, info.getStatus());
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void notificationClickPausesResumesRestartsAndInstallsByStatus() {
        DownloadInfo info = task("click.apk", APK);
        // The first click on a running task pauses it (status -2, type 5) and the second resumes
        // it (status 1, type 6); each report is followed by the listener event of the same type.
        DownloadHandlerService.handleNotificationClick(app, info, recorder, recorder);
        assertEquals(-2, info.getStatus());
        DownloadHandlerService.handleNotificationClick(app, info, recorder, recorder);
        assertEquals(1, info.getStatus());
        assertEquals(List.of("report 5", "listener 5", "report 6", "listener 6"), recorder.events);

        // A failed task (-1) with 100 bytes downloaded is restarted by a click: status goes back
        // to 1 and the byte count is reset to 0.
        info.setStatus(-1);
        info.setCurBytes(100);
        DownloadHandlerService.handleNotificationClick(app, info, recorder, recorder);
        assertEquals(1, info.getStatus());
        assertEquals(0, info.getCurBytes());

        // a finished task goes to the installer, which stops at the hidden APK type: "not an apk" is reported
        info.setStatus(-3);
        DownloadHandlerService.handleNotificationClick(app, info, recorder, recorder);
        // Exactly one engine event is sent for the finished task, and it carries this task's id.
        assertEquals(1, engineEvents.size());
        assertTrue(engineEvents.get(0).startsWith(info.getId() + " "));
    }

    @Test
    public void deleteScreenEndsAtItsHiddenTextsAndItsDeleteCancelsTheTask() {
        DownloadInfo info = task("j2.apk", APK);
        Intent intent = new Intent(app, DownloadTaskDeleteActivity.class).putExtra("", info.getId());
        DownloadTaskDeleteActivity activity = Robolectric.buildActivity(DownloadTaskDeleteActivity.class, intent).setup().get();

        // the dialog's message is looked up by a hidden resource name: no dialog, the screen closes, the task stays
        assertTrue(activity.isFinishing());
        assertEquals(1, info.getStatus());

        // Deleting directly cancels the task (status -4), reporting the cancel first and then
        // listener event 10.
        DownloadTaskDeleteActivity.requestDelete(activity, info, info.getId());
        assertEquals(-4, info.getStatus());
        assertEquals(List.of("cancel " + info.getId(), "listener 10"), recorder.events);
    }

    @Test
    public void unknownSourcesPromptOpensWhenInstallsAreNotAllowedAndEndsAtItsHiddenTexts() {
        DownloadInfo info = task("j3.apk", APK);
        // With package installs not allowed, handleUnknownSource returns true and starts
        // JumpUnknownSourceActivity instead of installing.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertTrue(UnknownSourceHelper.handleUnknownSource(app, info, new Intent(Intent.ACTION_VIEW), false));
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(JumpUnknownSourceActivity.class.getName(), prompt.getComponent().getClassName());

        // its three extras share the hidden key "": only the JSON is left, and the dialog's texts are hidden names
        Activity activity = Robolectric.buildActivity(JumpUnknownSourceActivity.class, prompt).setup().get();
        // The prompt screen finishes as soon as it is set up and has no target intent to return.
        assertTrue(activity.isFinishing());
        assertNull(JumpUnknownSourceActivity.getTargetIntent((JumpUnknownSourceActivity) activity));

        // Once installs are allowed the helper returns false and starts no prompt.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertFalse(UnknownSourceHelper.handleUnknownSource(app, info, new Intent(Intent.ACTION_VIEW), false));
    }

    @Test
    public void requestInstallEndsAtTheHiddenApkTypeOrWaitsForTheInterceptor() {
        DownloadInfo info = task("j4.apk", APK);
        // With no install manager the request returns 2 and sends one engine event.
        assertEquals(2, DownloadInstaller.requestInstall(app, info.getId(), true));
        assertEquals(1, engineEvents.size());

        List<InstallCallback> held = new ArrayList<>();
        // This install manager holds the callback instead of proceeding, so the request returns 1
        // and nothing more reaches the engine until proceed() is called, which sends the second
        // event.
        AppDownloadConfig.getInstance().setInstallManager((downloadInfo, callback) -> held.add(callback));
        assertEquals(1, DownloadInstaller.requestInstall(app, info.getId(), true));
        assertEquals(1, held.size());
        held.get(0).proceed();
        assertEquals(2, engineEvents.size());
    }

    @Test
    public void installingTheFileEndsAtTheHiddenInstallActionOrOpensThePromptFirst() throws Exception {
        DownloadInfo info = task("file.apk", APK);
        File file = new File(info.getSavePath(), info.getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity, so an unresolvable install intent would fail the test instead of passing
        // silently.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // With installs allowed, installing the one-byte file returns 0; with them refused it
        // returns 1 and opens JumpUnknownSourceActivity first.
        assertEquals(0, DownloadInstaller.installApkFile(app, info.getId(), false, info, file));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(1, DownloadInstaller.installApkFile(app, info.getId(), false, info, file));
        assertEquals(JumpUnknownSourceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void installedVersionAndStatusRules() {
        installPackage("com.example.game", 5);
        DownloadInfo info = task("rules.apk", APK);
        info.setAppVersionCode(5);
        // The installed version counts as current when its code is at least the task's: 5 against
        // 5 is current, 5 against 6 is not, and an absent package never is.
        assertTrue(DownloadInstaller.isInstalledVersionCurrent(app, info, false));
        info.setAppVersionCode(6);
        assertFalse(DownloadInstaller.isInstalledVersionCurrent(app, info, false));
        DownloadInfo other = new DownloadInfo.Builder("https://example.com/x.apk").packageName("com.example.none").build();
        other.setAppVersionCode(1);
        assertFalse(DownloadInstaller.isInstalledVersionCurrent(app, other, false));

        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.example.other";
        // A parsed APK whose package differs from the task's yields false and reports mismatch
        // type 8 and then listener type 8.
        assertFalse(DownloadInstaller.interceptPackageMismatch(app, info, apk));
        assertEquals(List.of("mismatch 8", "listener 8"), recorder.events);

        // Engine status to install status, pairwise: 0→0, -2→2, 1→4, 2 and 11→1, and -3, -1 and -4
        // all →3.
        int[] statuses = {0, -2, 1, 2, 11, -3, -1, -4};
        int[] mapped = {0, 2, 4, 1, 1, 3, 3, 3};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(mapped[i], DownloadInstaller.mapDownloadStatus(statuses[i]));
        }
    }

    @Test
    public void downloadNotificationIsNotPostedForItsHiddenLayoutAndKeepsTheTitle() {
        DownloadInfo info = task("j5.apk", APK);
        DownloadNotificationItem item = new DownloadNotificationItem(app, info.getId(), info.getTitle(), info.getSavePath(), info.getName(), null);
        DownloadNotificationManager.getInstance().addNotification(item);
        // Refreshing to status 1 posts nothing to the system NotificationManager, yet the item
        // keeps its title and stays registered under the task id as the same instance.
        item.refreshStatus(1, null, false, true);

        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("Game j5.apk", item.getTitle());
        assertSame(item, DownloadNotificationManager.getInstance().getNotificationItem(info.getId()));
    }

    @Test
    public void notificationPermissionDialogAnswersNoOnceWithItsHiddenTexts() {
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        // areNotificationsEnabled follows the shadow NotificationManager: true by default, false
        // once it is switched off.
        assertTrue(NotificationDialogManager.areNotificationsEnabled());
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(NotificationDialogManager.areNotificationsEnabled());

        List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationDialogManager.showDialog(activity, new DialogCallback() {
            @Override public void onPositive() { answers.add("yes"); }
            @Override public void onNegative() { answers.add("no"); }
        });
        // showDialog answers the callback with "no" immediately and once; dismissing afterwards
        // adds no further answer.
        assertEquals(List.of("no"), answers);
        NotificationDialogManager.dismissDialog(true);
        assertEquals(List.of("no"), answers);
    }

    @Test
    public void apkPackageInfoFallsBackToThePackageManagerAndTheZipPathEndsAtTheHiddenEntryName() throws Exception {
        File notApk = new File(app.getFilesDir(), "broken.apk");
        File zip = new File(app.getFilesDir(), "manifest.apk");
        // A zip holding only a tiny AndroidManifest.xml entry, next to a plain-text file that is
        // not a zip at all.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[]{3, 0, 8, 0});
            out.closeEntry();
        }
        try (FileOutputStream out = new FileOutputStream(notApk)) {
            out.write("not a zip".getBytes());
        }
        // The package manager knows nothing about the plain-text file, so no package info comes
        // back.
        assertNull(ApkPackageUtils.getArchivePackageInfo(app, notApk, 0));
        try {
            ApkPackageUtils.readPackageInfoFromZip(zip);
            // AssertionError is an Error, not a RuntimeException, so the catch below cannot
            // swallow it if no exception is thrown.
            throw new AssertionError("the hidden entry name matches no entry");
        } catch (RuntimeException expected) {
            // The exception is checked by simple name, so the test does not depend on where
            // ApkParseException is declared.
            assertEquals("ApkParseException", expected.getClass().getSimpleName());
        }
    }

    @Test
    public void romIntentsBuildNothingForTheirHiddenTypes() {
        DownloadInfo info = task("j8.apk", APK);
        // The file_manager type builds no intent, with an empty config or a null one, canHandle
        // refuses it, and a plain intent reports itself unavailable.
        assertNull(IntentFactory.create(app, "file_manager", new JSONObject(), info));
        assertNull(IntentFactory.create(app, "file_manager", null, info));
        assertFalse(IntentFactory.canHandle(app, "file_manager", new JSONObject(), DownloadSetting.obtain(info)));
        assertFalse(new PlainIntent(app).isAvailable());
    }

    @Test
    public void installedAppInfo() {
        installPackage("com.example.shop", 7);
        // The installed code is 7; an absent package and a blank name both give -1.
        assertEquals(7, PackageInfoHelper.getVersionCode("com.example.shop"));
        assertEquals(-1, PackageInfoHelper.getVersionCode("com.example.absent"));
        assertEquals(-1, PackageInfoHelper.getVersionCode("  "));
        // getAppInfo returns name "v7" and code 7 for the installed package and null for an absent
        // one.
        AppInfo appInfo = PackageInfoHelper.getAppInfo("com.example.shop");
        assertEquals("v7", appInfo.getVersionName());
        assertEquals(7, appInfo.getVersionCode());
        assertNull(PackageInfoHelper.getAppInfo("com.example.absent"));
    }
}
