package com.bytedance.pangle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bytedance.pangle.abi.ActivityThreadHolder;
import com.bytedance.pangle.abi.PluginSoHelper;
import com.bytedance.pangle.abi.ProcessNameUtils;
import com.bytedance.pangle.abi.StorageDirs;
import com.bytedance.pangle.hiddenapi.HiddenApiAccessor;
import com.bytedance.pangle.reflect.ReflectCache;
import com.bytedance.pangle.res.arsc.ApkResourceRewriter;
import com.bytedance.pangle.res.arsc.ChunkRewriter;
import com.bytedance.pangle.res.arsc.ResourceIdMapper;
import com.bytedance.pangle.res.arsc.ResourceTableUtils;
import com.bytedance.pangle.service.PluginServiceBase;
import com.bytedance.pangle.service.binder.PluginServiceStub;
import com.bytedance.pangle.util.signature.ApkSigningBlockReader;
import com.bytedance.pangle.util.signature.ZipSignatureUtil;
import com.bytedance.pangle.util.zipalign.ZipAligner;
import com.bytedance.pangle.util.zipalign.io.CentralDirectoryWriter;
import com.bytedance.pangle.util.zipalign.io.ZipReaderFactory;
import com.bytedance.pangle.util.zipalign.model.ZipArchive;
import com.bytedance.pangle.util.zipalign.model.ZipEntry2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The plugin helpers of com.bytedance.pangle; the plugin host itself is a stand-in. Many jobs end at a hidden (empty) string. */
@RunWith(RobolectricTestRunner.class)
public class PangleTest {
    private static File zip(String name, String... entries) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(("data of " + entry).getBytes());
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void nativeLibScanAndExtractEndAtHiddenAbiNames() throws Exception {
        File apk = zip("plugin.apk", "lib/arm64-v8a/libplugin.so", "classes.dex");
        // Every entry contains the hidden (empty) name, so none is taken: allowed, with no ABI entries.
        android.util.Pair<Boolean, java.util.Map<String, List<ZipEntry>>> scan = PluginSoHelper.scanPluginZip(apk);
        assertTrue(scan.first);
        assertTrue(scan.second.isEmpty());
        assertFalse(PluginSoHelper.containsMatchingEntry(apk));

        File libDir = new File(apk.getParentFile(), "libs");
        assertTrue(Zeus.loadPlugin("com.example.plugin"));
        PluginSoHelper.extractPluginLibs(apk, libDir, "com.example.plugin", null);
        assertFalse(libDir.exists());
        // An unknown plugin has no record: the extraction fails at once.
        assertThrows(NullPointerException.class, () -> PluginSoHelper.extractPluginLibs(apk, libDir, "com.example.unknown", null));
    }

    @Test
    public void storageDirsDropTheHiddenSegments() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(StorageDirs.getDownloadDir().endsWith("plugins_download"));
        assertTrue(new File(StorageDirs.getDownloadDir()).isDirectory());
        assertTrue(new File(StorageDirs.getInternalDir()).isDirectory());
        String versioned = StorageDirs.getVersionedDirPath("com.example.plugin", 3);
        assertTrue(versioned.endsWith("plugins/com.example.plugin/3"));
        assertTrue(new File(versioned).isDirectory());
        // the hidden file names fall away: the "file" paths are the dirs themselves
        assertEquals(versioned, StorageDirs.getVersionedFile("com.example.plugin", 3));
        assertEquals(versioned + "/" + ProcessNameUtils.getProcessName(), StorageDirs.getVersionedPathForRuntime("com.example.plugin", 3));
        assertFalse(new File(StorageDirs.getVersionedPath("com.example.other", 1)).exists());
        assertTrue(StorageDirs.resolvePath("com.example.plugin").startsWith(files.getParent()));
        // the hidden "mounted" state never matches
        assertNull(StorageDirs.getExternalDir());
    }

    @Test
    public void processNameAndActivityThread() {
        String name = ProcessNameUtils.getProcessName();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), name);
        // the hidden separator is "", which every name contains: no process counts as the main one
        assertFalse(ProcessNameUtils.isMainProcess(RuntimeEnvironment.getApplication()));
        assertEquals("p", ProcessNameUtils.getProcessSuffix("app:push"));
        assertEquals("", ProcessNameUtils.getProcessSuffix(""));
        // the hidden class name can't be loaded
        assertNull(ActivityThreadHolder.getCurrentActivityThread());
    }

    static class Base {
        private int secret = 7;

        private String hidden(String s) {
            return s + secret;
        }
    }

    static class Sub extends Base {
        private Sub(int x) {
        }
    }

    @Test
    public void reflectionFindsPrivateMembersUpTheChain() throws Exception {
        // the hidden getter names fail, so HiddenApiAccessor goes to ReflectCache
        assertEquals(7, HiddenApiAccessor.getField(Sub.class, "secret").getInt(new Sub(0)));
        assertEquals("a7", HiddenApiAccessor.getMethod(Sub.class, "hidden", String.class).invoke(new Sub(0), "a"));
        assertTrue(HiddenApiAccessor.getConstructor(Sub.class, int.class).newInstance(1) instanceof Sub);
        assertSame(ReflectCache.getField(Sub.class, "secret"), ReflectCache.getField(Sub.class, "secret"));
        assertNull(ReflectCache.getField(Sub.class, "missing"));
        assertNull(ReflectCache.getMethod(Sub.class, "hidden", int.class));
        assertNull(ReflectCache.getConstructor(Sub.class));
    }

    private static final ResourceIdMapper MAPPER = new ResourceIdMapper() {
        @Override
        public int remapId(int id) {
            return id == 0x7f010001 ? 0x7f010009 : id == 0x7f010002 ? 0x7f010003 : id;
        }

        @Override
        public boolean shouldProcess(String entryName) {
            return true;
        }
    };

    private static byte[] le(int... shortsAndInts) {
        // pairs: (width, value)
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < shortsAndInts.length; i += 2) {
            if (shortsAndInts[i] == 1) b.put((byte) shortsAndInts[i + 1]);
            else if (shortsAndInts[i] == 2) b.putShort((short) shortsAndInts[i + 1]);
            else b.putInt(shortsAndInts[i + 1]);
        }
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    @Test
    public void resourceIdRewrite() throws Exception {
        File apk = zip("res.apk", "resources.arsc", "AndroidManifest.xml");
        byte[] before = Files.readAllBytes(apk.toPath());
        // the config entry's name is hidden: no entry, nothing patched
        assertEquals(200, new ApkResourceRewriter().processArchive(apk, false, new StringBuilder()));
        assertArrayEquals(before, Files.readAllBytes(apk.toPath()));

        // resources.arsc: table > package > type with a plain reference entry and a bag entry
        byte[] table = le(2, 2, 2, 12, 4, 96, 4, 1,
                2, 0x200, 2, 8, 4, 84,
                2, 0x201, 2, 20, 4, 76, 1, 1, 1, 0, 2, 0, 4, 2, 4, 28,
                4, 0, 4, 16,
                2, 8, 2, 0, 4, 0, 2, 8, 1, 0, 1, 1, 4, 0x7f010001,
                2, 16, 2, 1, 4, 1, 4, 0x7f010002, 4, 1, 4, 0x7f010001, 2, 8, 1, 0, 1, 2, 4, 0x7f010002, 4, 0);
        ResourceTableUtils.parseTable(table, MAPPER);
        ByteBuffer t = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x7f010009, t.getInt(60));
        assertEquals(0x7f010003, t.getInt(72));
        assertEquals(0x7f010009, t.getInt(80));
        assertEquals(0x7f010003, t.getInt(88));

        // binary XML: resource map, then a start tag whose two attributes swap places by their new ids
        byte[] xml = le(2, 3, 2, 8, 4, 100,
                2, 0x180, 2, 8, 4, 16, 4, 0x7f010001, 4, 0x7f010002,
                2, 0x102, 2, 16, 4, 76, 4, 1, 4, -1,
                4, -1, 4, 5, 2, 20, 2, 20, 2, 2, 2, 0, 2, 0, 2, 0,
                4, -1, 4, 0, 4, -1, 2, 8, 1, 0, 1, 1, 4, 0x7f010002,
                4, -1, 4, 1, 4, -1, 2, 8, 1, 0, 1, 16, 4, 5);
        new ChunkRewriter(xml, MAPPER).process();
        ByteBuffer x = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x7f010009, x.getInt(16));
        assertEquals(0x7f010003, x.getInt(20));
        assertEquals(1, x.getInt(60 + 4));
        assertEquals(5, x.getInt(60 + 16));
        assertEquals(0, x.getInt(80 + 4));
        assertEquals(0x7f010003, x.getInt(80 + 16));
    }

    @Test
    public void signatureFingerprintEndsAtHiddenStrings() throws Exception {
        File apk = zip("signed.apk", "META-INF/CERT.SF", "META-INF/CERT.RSA", "META-INF/MANIFEST.MF");
        // the file mode is hidden, so the file can't be opened
        assertArrayEquals(new String[]{"", "", ""}, ApkSigningBlockReader.readSignatureInfo(apk));
        // every entry matches the first hidden suffix, so the three kinds are never all seen
        assertArrayEquals(new String[]{"", "", ""}, ZipSignatureUtil.computeSignatureInfo(apk));
    }

    @Test
    public void zipAlignEndsAtHiddenTempName() throws Exception {
        File apk = zip("align.apk", "a.txt", "lib/x86/libx.so");
        ZipArchive archive = ZipReaderFactory.read(apk.getPath());
        List<String> names = new ArrayList<>();
        long end = 0;
        for (ZipEntry2 entry : archive.centralDirectory.entries) {
            names.add(entry.name);
            assertEquals(end, entry.localHeaderOffset);
            end += entry.getTotalSize();
        }
        assertEquals(List.of("a.txt", "lib/x86/libx.so"), names);
        ByteArrayOutputStream cd = new ByteArrayOutputStream();
        CentralDirectoryWriter.write(archive, cd);
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(bytes.length - 22 - end, cd.size());
        assertArrayEquals(java.util.Arrays.copyOfRange(bytes, (int) end, (int) end + cd.size()), cd.toByteArray());

        // The temp name is the APK's own name plus a hidden suffix: the APK is deleted, then the hidden file mode fails.
        assertFalse(ZipAligner.alignZip(apk.getPath(), false, false, "com.example.plugin", 1, 1));
        assertFalse(apk.exists());
    }

    public static class EchoService extends PluginServiceBase {
        static final List<String> calls = new ArrayList<>();
        final Binder binder = new Binder();

        @Override
        public void onCreate() {
            calls.add("create");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            calls.add("start");
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            calls.add("bind");
            return binder;
        }

        @Override
        public boolean onUnbind(Intent intent) {
            calls.add("unbind");
            return false;
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void pluginServiceBinderDrivesTheServiceLifeCycle() throws Exception {
        PluginServiceStub stub = PluginServiceStub.getInstance();
        assertSame(stub, IPluginService.Stub.class.cast(stub).asBinder());
        Intent intent = new Intent().setComponent(new ComponentName("com.example.plugin", EchoService.class.getName()));
        final List<IBinder> connected = new ArrayList<>();
        IPluginCallback callback = new IPluginCallback.Stub() {
            @Override
            public long getCallbackId() {
                return 42;
            }

            @Override
            public void onServiceConnected(ComponentName component, IBinder binder) {
                connected.add(binder);
            }
        };
        EchoService.calls.clear();
        assertTrue(stub.bindService(intent, callback, 0, "com.example.plugin"));
        assertEquals(intent.getComponent(), stub.startService(intent, "com.example.plugin"));
        stub.unbind(callback);
        // started after the bind: the last unbind leaves it running
        assertEquals(List.of("create", "bind", "start", "unbind"), EchoService.calls);
        assertEquals(1, connected.size());
        assertTrue(stub.stopService(intent, "com.example.plugin"));
        assertEquals("destroy", EchoService.calls.get(4));
        // a plugin that can't be loaded (here the empty name) starts and binds nothing, on the main thread or off it
        assertNull(stub.startService(intent, ""));
        assertFalse(stub.bindService(intent, callback, 0, ""));
        Thread worker = new Thread(() -> stub.startService(intent, ""));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(5, EchoService.calls.size());
    }
}
