package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.identity.client.IdentityClient;
import app.identity.util.ProviderChecker;
import ipc.connection.RemoteClient;
import ipc.connection.RemoteConnection;
import ipc.remote.RemoteApi;

/** Device identity over a vendor service and provider, and the ipc proxies; the vendor's parts are stand-ins here. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {
    /** A stand-in for a vendor's binder service: records each call and answers with a string, or an int for code 3. */
    static final class VendorService extends Binder {
        final List<String> calls = new ArrayList<>();
        String answer;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("");
            StringBuilder call = new StringBuilder().append(code);
            while (data.dataAvail() > 0) call.append(' ').append(data.readString());
            calls.add(call.toString());
            reply.writeNoException();
            if (code == 3) reply.writeInt(1); else reply.writeString(answer);
            return true;
        }
    }

    /** A stand-in for the vendor provider's answer: one caller record, every column read under the hidden name "". */
    static final class RecordCursor extends BaseCursor {
        final int uid;

        RecordCursor(int uid) {
            this.uid = uid;
        }

        @Override public boolean isClosed() { return false; }
        @Override public boolean moveToFirst() { return true; }
        @Override public int getColumnIndex(String name) { return 0; }
        @Override public String getString(int column) { return "com.vendor.id"; }
        @Override public int getInt(int column) { return uid; }
        @Override public long getLong(int column) { return 0L; }
        @Override public void close() { }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void queryIdentifierBindsTheServiceAndAsksIt() throws Exception {
        VendorService vendor = new VendorService();
        vendor.answer = "ID-1";
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("").setPackage(""), new ComponentName("com.vendor.id", "IdService"), vendor);
        IdentityClient client = IdentityClient.InstanceHolder.instance;
        // the caller waits on a worker thread while the main thread delivers the connection
        FutureTask<String> query = new FutureTask<>(() -> client.queryIdentifier(app, "oaid"));
        new Thread(query).start();
        while (!query.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("ID-1", query.get());
        // package name, signing-certificate hash (the digest name is hidden, so none) and the key
        assertEquals("1 com.valdarix.clockin null oaid", vendor.calls.get(0));
        vendor.answer = null;
        assertEquals("", client.queryIdentifier(app, "vaid"));
    }

    private void installProvider(int flags, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.vendor.id";
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = flags;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "";
        provider.name = "IdProvider";
        provider.packageName = info.packageName;
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void checkProviderTrustsOnlyASystemProviderAndCachesPerVersion() {
        ProviderChecker checker = new ProviderChecker();
        assertFalse(checker.checkProvider(app, false));
        installProvider(0, "1");
        assertFalse(checker.checkProvider(app, false));
        assertNull(checker.versionCache.verified);

        installProvider(ApplicationInfo.FLAG_SYSTEM, "1");
        // a system caller record (uid 1000) from another package is not trusted
        shadowOf(app.getContentResolver()).setCursor(Uri.parse(""), new RecordCursor(1000));
        assertFalse(checker.checkProvider(app, true));
        shadowOf(app.getContentResolver()).setCursor(Uri.parse(""), new RecordCursor(10123));
        // same provider version: the cached answer stands, forced or not
        assertFalse(checker.checkProvider(app, false));
        assertFalse(checker.checkProvider(app, true));
        installProvider(ApplicationInfo.FLAG_SYSTEM, "2");
        assertTrue(checker.checkProvider(app, true));
        assertEquals("2", checker.versionCache.versionName);
    }

    @Test
    public void resetBroadcastClearsOneCacheEntry() {
        ProviderChecker checker = ProviderChecker.getInstance();
        checker.registerReceiver(app);
        checker.cacheFirst.lastChecked = 5;
        checker.cacheSecond.lastChecked = 5;
        // every extra name is hidden (""): the one extra is the entry's name, and targets all packages;
        // the sender holds the receiver's permission (hidden too)
        shadowOf(app).grantPermissions("");
        app.sendBroadcast(new Intent("").putExtra("", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, checker.cacheSecond.lastChecked);
        assertEquals(5, checker.cacheFirst.lastChecked);
    }

    @Test
    public void remoteConnectionHandsTheProxyToTheClient() throws Exception {
        VendorService vendor = new VendorService();
        vendor.answer = "2.0";
        RemoteClient client = new RemoteClient();
        List<RemoteClient> connected = new ArrayList<>();
        client.callback = (api, cl) -> connected.add(cl);
        new RemoteConnection(client).onServiceConnected(new ComponentName("com.vendor.id", "Remote"), vendor);
        assertSame(client, connected.get(0));
        assertTrue(client.remote instanceof RemoteApi.Stub.Proxy2);
        assertEquals("2.0", client.remote.getVersion());
        assertTrue(client.remote.isActive());
        assertEquals("[1, 3]", vendor.calls.toString());
    }
}
