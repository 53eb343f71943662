/*
 * Checks the utility side of the ad SDK's comm package. AdErrorConvertor maps internal codes to
 * public AdError codes and messages. PluginConfigReader and SignatureVerifier check a plugin file
 * against a config line of a number and a signature. FileUtil writes, copies and moves plugin
 * files, GDTLogger filters by level, and MethodChecker looks up methods by reflection and caches
 * the answers. Files live under a TemporaryFolder rule, so each test starts with an empty
 * directory. SignatureVerifier and the MethodChecker cache are static, so their state is shared by
 * every test in the run.
 */
package com.qq.e.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.qq.e.comm.managers.plugin.FileUtil;
import com.qq.e.comm.managers.plugin.HexEncoder;
import com.qq.e.comm.managers.plugin.PluginConfigReader;
import com.qq.e.comm.managers.plugin.SignatureVerifier;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.MethodChecker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The ad SDK's error mapping, plugin file checks, logger and method check. */
@RunWith(RobolectricTestRunner.class)
public class QqCommTest {
    /**
     * TemporaryFolder creates a fresh directory before each test and deletes it afterwards, which
     * lets tests reuse names such as plugin.jar.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the text as UTF-8 into the temporary root, replacing any file of that name, and
     * returns the file.
     */
    private File file(String name, String text) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Labels each assertion with the input code, so a failure inside one of the loops names the
     * code that mapped wrongly.
     */
    private static void assertMaps(int code, int publicCode, String message) {
        AdError error = AdErrorConvertor.formatErrorCode(code);
        assertEquals("code " + code, publicCode, error.getErrorCode());
        assertEquals("message of " + code, message, error.getErrorMsg());
    }

    @Test
    public void formatErrorCodeFoldsInternalCodesIntoPublicOnes() {
        // public codes map to themselves, with their (hidden, empty) message
        for (int code : new int[] {2001, 2002, 2003, 3002, 4001, 4014, 5004, 5024, 100135, 107049, 107050}) {
            assertMaps(code, code, "");
        }
        // groups fold into one public code
        for (int code : new int[] {3001, 3004, 3005}) assertMaps(code, 3001, "");
        // Codes 200101 to 200103 fold into 2001 and 200201 to 200202 into 2002, each keeping its
        // first four digits.
        for (int code : new int[] {200101, 200102, 200103}) assertMaps(code, 2001, "");
        for (int code : new int[] {200201, 200202}) assertMaps(code, 2002, "");
        assertMaps(5010, 5010, "");
        // 107034 joins 5010, which itself maps unchanged.
        assertMaps(107034, 5010, "");
        assertMaps(107035, 4013, "");
        assertMaps(100159, 4016, "");
        assertMaps(109506, 5005, "");
        assertMaps(109507, 5009, "");
        // parameter errors and unknown codes keep the raw code in the message
        for (int code : new int[] {400101, 400104}) assertMaps(code, 4001, String.valueOf(code));
        // 0, -1 and 4010 all fall to the catch-all 6000, so only codes listed in the mapping
        // escape it: 4010 sits among public codes yet is unknown.
        for (int code : new int[] {0, -1, 4010, 999999}) assertMaps(code, 6000, String.valueOf(code));
    }

    @Test
    public void verifyPluginEndsAtTheHiddenCharsetOfTheConfigFile() throws Exception {
        File plugin = file("plugin.jar", "plugin bytes");
        // The config line is a number and a Base64 text separated by a comma.
        File config = file("plugin.cfg", "12,c2lnbmF0dXJl");
        PluginConfigReader reader = new PluginConfigReader(plugin, config);
        assertFalse(reader.verifyPlugin());
        assertNull(reader.signature);
        // Reading the config fails, so the reader never fills in its fields: signature stays null
        // and version 0.
        assertEquals(0, reader.version);
        // the config is read in the charset named by a hidden string ("")
        assertThrows(UnsupportedEncodingException.class, () -> reader.readFileText(config));
        // A missing file gives null rather than an exception, unlike the unreadable charset above.
        assertNull(reader.readFileText(new File(tmp.getRoot(), "missing.cfg")));
        // A missing config or a missing plugin file each make verifyPlugin return false.
        assertFalse(new PluginConfigReader(plugin, new File(tmp.getRoot(), "missing.cfg")).verifyPlugin());
        assertFalse(new PluginConfigReader(new File(tmp.getRoot(), "missing.jar"), config).verifyPlugin());
    }

    @Test
    public void signatureVerifierEndsAtItsHiddenKeyAndDigestNames() throws Exception {
        // A holder-class singleton, so its key state is shared by everything that uses the
        // verifier.
        SignatureVerifier verifier = SignatureVerifier.InstanceHolder.INSTANCE;
        // the public key and its algorithm are hidden strings (""): no key is loaded
        assertFalse(verifier.keyLoaded);
        // Any exception is accepted, since only the failure itself is checked, not its type.
        assertThrows(Exception.class, () -> verifier.parsePublicKey(""));
        assertFalse(verifier.verify("c2lnbmF0dXJl", "0a1b"));
        // Without a loaded key, verify returns false for any data, including empty data.
        assertFalse(verifier.verify("c2lnbmF0dXJl", ""));
        // the file's digest algorithm is hidden too: the file hashes to "", which never verifies
        assertFalse(verifier.verifyFile("c2lnbmF0dXJl", file("plugin.jar", "plugin bytes")));
        assertFalse(verifier.verifyFile("c2lnbmF0dXJl", new File(tmp.getRoot(), "missing.jar")));
        // A missing file or a null file gives false rather than an exception.
        assertFalse(verifier.verifyFile("c2lnbmF0dXJl", null));
        // every hex digit is a hidden string: bytes, negative ones too, encode to ""
        assertEquals("", HexEncoder.toHexString(new byte[] {0x00, 0x7f, (byte) 0x80, (byte) 0xff}));
    }

    @Test
    public void fileUtilWritesCopiesAndMovesPluginFiles() throws Exception {
        // A null target makes writeText throw IOException, not NullPointerException.
        assertThrows(IOException.class, () -> FileUtil.writeText("v1", null));
        // the text's charset is a hidden string (""): the file is created empty, then the write fails
        File written = new File(tmp.getRoot(), "new/dir/config.txt");
        assertThrows(UnsupportedEncodingException.class, () -> FileUtil.writeText("v1", written));
        assertEquals(0, written.length());

        File copy = new File(tmp.getRoot(), "a/b/copy.bin");
        // copyStream creates the missing parent directories a/b, writes every byte and returns
        // true.
        assertTrue(FileUtil.copyStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), copy));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        // A null stream or a null target gives false instead of throwing.
        assertFalse(FileUtil.copyStream(null, copy));
        assertFalse(FileUtil.copyStream(new ByteArrayInputStream(new byte[0]), null));

        File source = file("source.bin", "abc");
        File renamed = new File(tmp.getRoot(), "renamed.bin");
        // Within one directory the move is a plain rename, and the source is gone afterwards.
        assertTrue(FileUtil.moveFile(source, renamed));
        assertFalse(source.exists());
        // a target in a missing directory cannot be renamed to: copied, then the source removed
        File moved = new File(tmp.getRoot(), "x/y/moved.bin");
        assertTrue(FileUtil.moveFile(renamed, moved));
        assertFalse(renamed.exists());
        assertEquals("abc", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));
        // A source that does not exist gives false.
        assertFalse(FileUtil.moveFile(new File(tmp.getRoot(), "missing.bin"), moved));

        // the plugin directory names are hidden strings (""): both are the app's "app_" directory
        File dir = app.getDir("", Context.MODE_PRIVATE);
        assertEquals(dir, FileUtil.getPluginDir(app));
        assertEquals(dir, FileUtil.getPluginStorageDir(app));
    }

    @Test
    public void loggerWritesWarningsAndErrorsOnly() {
        // Clears entries left by earlier tests, so the tag's list holds only the lines logged
        // below.
        ShadowLog.clear();
        Throwable cause = new IllegalStateException("cause");
        // The d and i calls write nothing, so only the six w and e lines appear.
        GDTLogger.d("debug");
        GDTLogger.i("info");
        GDTLogger.w("warn");
        GDTLogger.w("warn with cause", cause);
        GDTLogger.w("warn without cause", null);
        GDTLogger.e("error");
        GDTLogger.e("error with cause", cause);
        GDTLogger.e("error without cause", null);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            // Records each entry as priority, message and whether a throwable was attached, so one
            // list comparison checks order, level and cause together.
            lines.add(item.type + " " + item.msg + " " + (item.throwable != null));
        }
        assertEquals(List.of(
                Log.WARN + " warn false", Log.WARN + " warn with cause true", Log.WARN + " warn without cause false",
                Log.ERROR + " error false", Log.ERROR + " error with cause true", Log.ERROR + " error without cause false"), lines);
        // Entry 1 is "warn with cause", and it carries the very exception object that was passed
        // in.
        assertSame(cause, ShadowLog.getLogsForTag("").get(1).throwable);
    }

    @Test
    public void methodCheckerFindsDeclaredMethodsAndRemembersTheAnswer() {
        assertTrue(MethodChecker.isMethodDeclared(StringBuilder.class, "reverse"));
        // Matching needs the exact parameter types: indexOf(String, int) is found, indexOf(Object)
        // is not.
        assertTrue(MethodChecker.isMethodDeclared(String.class, "indexOf", String.class, int.class));
        assertFalse(MethodChecker.isMethodDeclared(String.class, "indexOf", Object.class));
        // inherited methods are not declared by the class itself
        assertFalse(MethodChecker.isMethodDeclared(StringBuilder.class, "wait"));
        // The cache key is the class name followed directly by the method name, and a Boolean is
        // stored for misses as well as hits.
        assertEquals(Boolean.TRUE, MethodChecker.methodCache.get(StringBuilder.class.getName() + "reverse"));
        assertEquals(Boolean.FALSE, MethodChecker.methodCache.get(StringBuilder.class.getName() + "wait"));
        // the cached answer is given without looking again
        MethodChecker.methodCache.put(StringBuilder.class.getName() + "wait", true);
        assertTrue(MethodChecker.isMethodDeclared(StringBuilder.class, "wait"));
        // the probed method's name is a hidden string (""): no object has it
        assertFalse(MethodChecker.isMethodPresent(null));
        assertFalse(MethodChecker.isMethodPresent(new Object()));
        // null gives false from both probes rather than an exception.
        assertFalse(MethodChecker.isMethodAvailable(null));
        assertFalse(MethodChecker.isMethodAvailable(new StringBuilder()));
    }
}
