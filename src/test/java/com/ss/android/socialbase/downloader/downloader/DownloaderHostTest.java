/*
 * Checks how the download engine sits in the app under Robolectric: the ad SDK's init hands the
 * engine the application context, the manifest declares its services, receiver and activities, the
 * receiver ignores ordinary broadcasts, and the download service holds the handler's link to
 * itself from create to destroy. Every test works on the one Robolectric application, so what one
 * call stores, such as the engine's context, is read back through DownloadComponentManager's
 * static getters.
 */
package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The download engine's host: its receiver, its service, and the app context that the ad SDK's init hands it. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adSdkInitGivesTheEngineTheAppContext() {
        // The callbacks are left empty because the context is checked right after init returns,
        // before the main looper is idled, so init must store it synchronously.
        TTAdSdk.init(app, new TTAdConfig.Builder().build(), new TTAdSdk.InitCallback() {
            @Override public void success() { }
            @Override public void fail(int code, String message) { }
        });
        assertSame(app, DownloadComponentManager.getAppContext());
    }

    @Test
    public void theManifestRegistersTheDownloadStack() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Each lookup throws PackageManager.NameNotFoundException for a component the manifest
        // does not declare, so a missing entry fails the test by exception rather than by an
        // assertion.
        pm.getServiceInfo(new ComponentName(app, DownloadHandlerService.class), 0);
        pm.getServiceInfo(new ComponentName(app, DownloadService.class), 0);
        pm.getServiceInfo(new ComponentName(app, DownloadNotificationService.class), 0);
        pm.getReceiverInfo(new ComponentName(app, DownloadReceiver.class), 0);
        pm.getActivityInfo(new ComponentName(app, DownloadTaskDeleteActivity.class), 0);
        pm.getActivityInfo(new ComponentName(app, JumpUnknownSourceActivity.class), 0);
    }

    @Test
    public void receiverStartsNothingForActionsOtherThanItsHiddenOnes() {
        new DownloadReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        new DownloadReceiver().onReceive(app, new Intent());
        // getNextStartedService gives the first service start recorded on the application, so null
        // means neither broadcast started one.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceHostsTheHandlerUntilItIsDestroyed() {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        // create() runs onCreate, after which the static manager's handler must point back at this
        // very service instance; the cast needs the manager to hold a DownloadServiceHandler.
        DownloadServiceHandler handler = (DownloadServiceHandler) DownloadComponentManager.getDownloadServiceHandler();
        assertSame(controller.get(), handler.getDownloadService());
        // onBind gives null, so the service can only be started, and START_NOT_STICKY tells the
        // system not to recreate it after it is killed.
        assertNull(controller.get().onBind(new Intent()));
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(new Intent(), 0, 1));
        // Destroying must clear the link in both directions: the handler's service and the
        // service's handler field.
        controller.destroy();
        assertNull(handler.getDownloadService());
        assertNull(controller.get().downloadServiceHandler);
    }
}
