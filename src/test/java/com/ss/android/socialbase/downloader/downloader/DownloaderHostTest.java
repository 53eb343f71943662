package com.ss.android.socialbase.downloader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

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
        TTAdSdk.init(app, new TTAdConfig.Builder().build(), new TTAdSdk.InitCallback() {
            @Override public void success() { }
            @Override public void fail(int code, String message) { }
        });
        assertSame(app, DownloadComponentManager.getAppContext());
    }

    @Test
    public void receiverStartsNothingForActionsOtherThanItsHiddenOnes() {
        new DownloadReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        new DownloadReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceHostsTheHandlerUntilItIsDestroyed() {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        DownloadServiceHandler handler = (DownloadServiceHandler) DownloadComponentManager.getDownloadServiceHandler();
        assertSame(controller.get(), handler.getDownloadService());
        assertNull(controller.get().onBind(new Intent()));
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(new Intent(), 0, 1));
        controller.destroy();
        assertNull(handler.getDownloadService());
        assertNull(controller.get().downloadServiceHandler);
    }
}
