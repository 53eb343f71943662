/*
 * Finds the current process name and caches it in processName after the first non-empty result. On
 * API 28 and above it asks Application.getProcessName. Below that it invokes a static method
 * reflectively on a class named by a decoded string. Only if that throws does it read a per-pid
 * file character by character. isMainProcess and getProcessSuffix build on this name by testing
 * for a decoded marker or splitting on one.
 */
package com.bytedance.pangle.abi;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

import app.security.tamper.XorStringDecoder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessNameUtils {
    private static String processName;
    private static List<String> processNames;

    /**
     * A null or empty result is not cached, so each call repeats the lookup until one succeeds.
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            // On API 28+ this returns directly, even when the platform gave an empty name, and the
            // fallbacks are skipped. Only a Throwable here falls through to the reflective path.
            if (Build.VERSION.SDK_INT >= 28) {
                String processNameObj2 = Application.getProcessName();
                if (!TextUtils.isEmpty(processNameObj2)) {
                    processName = processNameObj2;
                }
                return processName;
            }
        } catch (Throwable ignore) {
        }
        // Reflective lookup, then the proc file as a last resort.
        try {
            final Object processNameObj3 = MethodUtils.invokeStaticMethod(Class.forName(XorStringDecoder.xorDecrypt("", "")), XorStringDecoder.xorDecrypt("", ""));
            if (!TextUtils.isEmpty((String) processNameObj3)) {
                processName = (String) processNameObj3;
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            // The file result is stored even when it is null or empty, and the later isEmpty check
            // then makes the next call look again.
            processName = readProcessNameFromProcFile();
            return processName;
        }
    }

    /**
     * split treats the decoded separator as a regular expression and takes element 1. With
     * separator S, "xSy" gives "y" and "xSySz" also gives "y". A name without the separator, or a
     * null or empty name, yields a different decoded constant.
     */
    public static String getProcessSuffix(String processName2) {
        return !TextUtils.isEmpty(processName2) && processName2.contains(XorStringDecoder.xorDecrypt("", ""))
                ? processName2.split(XorStringDecoder.xorDecrypt("", ""))[1] : XorStringDecoder.xorDecrypt("", "");
    }

    /**
     * A name containing the decoded marker is never the main process. Otherwise the name must
     * equal the package name exactly. A null name gives false.
     */
    public static boolean isMainProcess(Context context) {
        String currentName = getProcessName();
        if (currentName != null && currentName.contains(XorStringDecoder.xorDecrypt("", ""))) {
            return false;
        }
        return currentName != null && currentName.equals(context.getPackageName());
    }

    static {
        processNames = new CopyOnWriteArrayList<>();
    }

    /**
     * The path is a decoded prefix, the pid and a decoded suffix, and it is read with a charset
     * named by a decoded string. Any Throwable closes the reader if it was opened and returns
     * null.
     */
    private static String readProcessNameFromProcFile() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream(XorStringDecoder.xorDecrypt("", "") + String.valueOf(android.os.Process.myPid()) + XorStringDecoder.xorDecrypt("", "")), XorStringDecoder.xorDecrypt("", "")));
            StringBuilder processName2 = new StringBuilder();
            while (true) {
                int c = cmdlineReader.read();
                // Stops at end of stream (-1) or at the first zero character, so only the text
                // before the first NUL is kept.
                if (c <= 0) {
                    break;
                }
                processName2.append((char) c);
            }
            if (ZeusLogger.isDebug()) {
                ZeusLogger.d(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + processName2.toString());
            }
            String readProcessNameFromProcFile = processName2.toString();
            try {
                cmdlineReader.close();
            } catch (Exception e2) {
            }
            return readProcessNameFromProcFile;
        } catch (Throwable t) {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e3) {
                }
            }
            return null;
        }
    }
}
