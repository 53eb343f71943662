/*
 * Walks the download library's compliance flow. It covers the compliance check before a download,
 * the app detail screen with its permission list and the privacy page. It also covers the icon
 * cache, fed here by a local HTTP server, and TTDelegateActivity, which is started only to host
 * dialogs and callbacks. Screens are opened by intent as the library opens them, and started()
 * takes that intent off Robolectric's queue and builds the activity from it. State is shared
 * through singletons: DownloadInfoManager holds the ComplianceAppInfo the screens read,
 * DownloadModelCache the bound model, and AdComplianceManager the host activity to close.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.compliance.AdComplianceManager;
import com.ss.android.downloadlib.addownload.compliance.AppDetailInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppIconCache;
import com.ss.android.downloadlib.addownload.compliance.AppInfoDialog;
import com.ss.android.downloadlib.addownload.compliance.AppPrivacyPolicyActivity;
import com.ss.android.downloadlib.addownload.compliance.DownloadInfoManager;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialog;
import com.ss.android.downloadlib.addownload.dialog.PromptListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Random;
import java.util.List;

/** The compliance dialog with its two screens, and the invisible delegate activity with its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ComplianceScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdDownloadActions.getInstance(app);
        AdSdkContext.setContext(app);
    }

    /**
     * Takes the next started intent, checks its target class, and builds the activity from that
     * intent so its extras reach onCreate; with no intent queued it throws NullPointerException.
     */
    private Activity started(Class<? extends Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void complianceCheckEndsAtTheMissingAdServerAndTheDownloadGoesOn() throws Exception {
        String url = "https://ads.example/compliance.apk";
        AdDownloadModel model = AdDownloadTest.model(20, url, "com.example.compliance");
        AdDownloadActions.getInstance(app).bindDownload(app, 1, null, model);
        AdDownloadTest.settle();
        // The model needs no interception, so the click goes straight on to the download.
        assertFalse(AdComplianceManager.getInstance().needsInterception(model));
        // buildDownloadParams(20) rebuilds the parameters from the model that bindDownload cached
        // for ad 20.
        assertTrue(AdComplianceManager.getInstance().handleDownloadClick(DownloadModelCache.getInstance().buildDownloadParams(20)));
        AdDownloadTest.settle();
        assertEquals(1, Downloader.getInstance(app).getDownloadInfo(url, null).getStatus());
    }

    @Test
    public void appInfoScreensShowThePermissionsAndThePrivacyPage() throws Exception {
        String url = "https://ads.example/screens.apk";
        AdDownloadActions.getInstance(app).bindDownload(app, 1, null, AdDownloadTest.model(21, url, "com.example.screens"));
        AdDownloadTest.settle();
        ComplianceAppInfo info = new ComplianceAppInfo();
        // The id must match the bound ad (21), since the screens and the download look both up by
        // that one id.
        info.downloadId = 21;
        info.appName = "Compliance";
        info.privacyUrl = "https://ads.example/privacy";
        info.permissions.add(new Pair<>("Camera", "Takes pictures"));
        DownloadInfoManager.getInstance().putInfo(info);

        // The delegate's type extra is hidden (""): the compliance dialog never opens from it.
        TTDelegateActivity.startComplianceDialog(21);
        Activity delegate = started(TTDelegateActivity.class);
        // The delegate finishes at once without showing anything.
        assertTrue(delegate.isFinishing());
        // The dialog's icon background colour is hidden too: Color.parseColor("") rejects it.
        assertThrows(StringIndexOutOfBoundsException.class, () -> new AppInfoDialog(Robolectric.buildActivity(Activity.class).setup().get(), 21).show());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppDetailInfoActivity.start(host, 21);
        Activity detail = started(AppDetailInfoActivity.class);
        RecyclerView list = detail.findViewById(R.id.permission_list);
        // Gives the list a size and lays it out, as a device would, before its adapter is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        // The empty-state text stays hidden because one permission is listed.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_empty).getVisibility());
        // Registers the host, so the download click can finish it along with the detail screen.
        AdComplianceManager.getInstance().setActivity(host);
        detail.findViewById(R.id.ll_download).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(host.isFinishing());
        // The download click starts ad 21's download: its task reaches status 1.
        assertEquals(1, Downloader.getInstance(app).getDownloadInfo(url, null).getStatus());

        AppPrivacyPolicyActivity.start(host, 21);
        Activity privacy = started(AppPrivacyPolicyActivity.class);
        WebView page = privacy.findViewById(R.id.privacy_webview);
        // The privacy screen loads the privacyUrl stored in the ComplianceAppInfo.
        assertEquals("https://ads.example/privacy", shadowOf(page).getLastLoadedUrl());
        privacy.findViewById(R.id.iv_privacy_back).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void appIconLargerThanTheStreamBufferIsDecodedAndCached() throws Exception {
        // Random pixels keep the PNG from compressing, so the icon arrives as a large body that
        // has to be read in many pieces.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port on the loopback address, read back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // A length of 0 sends the body chunked, so the client cannot know its size in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            Bitmap[] loaded = {null};
            // The callback is registered before the download, so it fires once the icon is decoded
            // and cached under id 23.
            AppIconCache.getInstance().loadBitmap(23, icon -> loaded[0] = icon);
            AppIconCache.getInstance().downloadAndCache(23, 23, "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            // Up to 20 settle rounds, about 10 seconds, stopping as soon as the bitmap arrives.
            for (int i = 0; i < 20 && loaded[0] == null; i++) {
                AdDownloadTest.settle();
            }
            assertNotNull(loaded[0]);
        } finally {
            // Stops the server even when the assertion fails, so the port is not left open.
            server.stop(0);
        }
    }

    @Test
    public void delegateActivityRunsItsCallbackAndFinishesWhereTheTypeIsHidden() {
        DownloadAdRecord record = new DownloadAdRecord(AdDownloadTest.model(22, "https://ads.example/d.apk", "com.example.d"),
                AdDownloadManager.createDefaultEventConfig(), AdDownloadManager.createDefaultController());
        boolean[] called = {false};
        // The callback runs before the delegate finishes.
        TTDelegateActivity.startWithCallback(record, () -> called[0] = true);
        assertTrue(started(TTDelegateActivity.class).isFinishing());
        assertTrue(called[0]);

        TTDelegateActivity.startDownloadFinishDialog(record);
        assertTrue(started(TTDelegateActivity.class).isFinishing());
        TTDelegateActivity.startShowDialogWithTexts(record, "50%", "Pause?", "");
        assertTrue(started(TTDelegateActivity.class).isFinishing());
        // JumpKllkActivity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(JumpKllkActivity.class, new Intent(app, JumpKllkActivity.class)).setup().get().isFinishing());

        List<String> answers = new ArrayList<>();
        DownloadDialog dialog = new DownloadDialog.DownloadDialogBuilder(Robolectric.buildActivity(Activity.class).setup().get())
                .setTitle("Pause?").setListener(new PromptListener() {
                    @Override public void onDismiss() { answers.add("keep"); }
                    @Override public void onProceed() { answers.add("pause"); }
                }).build();
        dialog.show();
        List<Button> buttons = new ArrayList<>();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        // Buttons are collected depth first: the first proceeds and the second dismisses, so the
        // answers read "pause" then "keep".
        buttons.get(0).performClick();
        buttons.get(1).performClick();
        assertEquals(List.of("pause", "keep"), answers);
    }

    /**
     * Walks the view tree depth first and collects every Button in layout order; the dialog's
     * button order above depends on that.
     */
    private static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), buttons);
            }
        }
    }
}
