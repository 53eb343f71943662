/*
 * Builds, and in most methods creates, directories under the app's files dir. A base directory
 * (files dir plus a decoded prefix and PathConstants.baseDirSuffix) is set lazily by initBaseDir.
 * joinPath appends each non-empty segment to that base and creates the result through
 * ensureDirExists. The versioned getters pass a plugin package, a decoded prefix joined with the
 * version number and more decoded segments. Two of them add the process name when
 * CompatUtils.useExtendedLayout() is true, giving each process its own subtree. Download, internal
 * and external directories are resolved separately, and the first two are cached in static fields.
 */
package com.bytedance.pangle.abi;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.pangle.GlobalParam;
import com.bytedance.pangle.PathConstants;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.util.CompatUtils;

import app.security.tamper.XorStringDecoder;

import java.io.File;

public final class StorageDirs {
    private static File baseDir = null;
    private static File downloadDir = null;
    private static File sandboxDir = null;

    /**
     * A directory configured in GlobalParam wins over the files-dir default. The choice is cached
     * on the first call, so a later change in GlobalParam is not seen.
     */
    public static String getDownloadDir() {
        Context hostContext = Zeus.getAppApplication();
        if (downloadDir == null) {
            File dir = GlobalParam.getInstance().getDownloadDir();
            if (dir == null) {
                dir = new File(hostContext.getFilesDir(), XorStringDecoder.xorDecrypt("", "") + PathConstants.downloadDirSuffix);
            }
            downloadDir = dir;
        }
        return ensureDirExists(downloadDir);
    }

    /**
     * Null passes through as null. The mkdirs result is not checked, so the returned path may not
     * exist if creation failed.
     */
    private static String ensureDirExists(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Gives base/hostPackageName and creates it. A null or empty name yields the base directory
     * itself.
     */
    public static String resolvePath(String hostPackageName) {
        return joinPath(hostPackageName);
    }

    /**
     * Uses the same segment rule as joinPath but creates nothing. For package "p" and version 3
     * the result is base/p/ followed by the decoded prefix and "3". An empty package is skipped,
     * which leaves only the version segment under base.
     */
    public static String getVersionedPath(String pluginPkg, int version) {
        initBaseDir();
        File resolvedDir = baseDir;
        String[] pathSegments = {pluginPkg, XorStringDecoder.xorDecrypt("", "") + version};
        int index = 0;
        int length = pathSegments.length;
        while (index < length) {
            String segment = pathSegments[index];
            if (!TextUtils.isEmpty(segment)) {
                resolvedDir = new File(resolvedDir, segment);
            }
            index++;
        }
        if (resolvedDir != null) {
            return resolvedDir.getPath();
        }
        return null;
    }

    /**
     * Null or empty segments are skipped, so joinPath(null, "x") is base/x, and a call with no
     * segments returns the base directory.
     */
    private static String joinPath(String... paths) {
        initBaseDir();
        File targetFile = baseDir;
        if (paths.length > 0) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    targetFile = new File(targetFile, path);
                }
            }
        }
        return ensureDirExists(targetFile);
    }

    /**
     * Cached after the first call, like the download directory.
     */
    public static String getInternalDir() {
        Context appContext = Zeus.getAppApplication();
        if (sandboxDir == null) {
            sandboxDir = new File(appContext.getFilesDir(), XorStringDecoder.xorDecrypt("", "") + PathConstants.internalDirSuffix);
        }
        return ensureDirExists(sandboxDir);
    }

    /**
     * Creates the versioned directory chain, then appends a decoded file name. Only the parent
     * directories are created, not that file.
     */
    public static String getVersionedFile(String pluginPkg, int version) {
        String dirPath = joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
        File dirFile = new File(dirPath, XorStringDecoder.xorDecrypt("", ""));
        return dirFile.getPath();
    }

    /**
     * Returns null when the storage state differs from the decoded expected state, when
     * getExternalFilesDir gives null, or on any exception.
     */
    public static String getExternalDir() {
        Context appContext = Zeus.getAppApplication();
        try {
            if (!XorStringDecoder.xorDecrypt("", "").equals(Environment.getExternalStorageState())) {
                return null;
            }
            File externalFilesDir = appContext.getExternalFilesDir(XorStringDecoder.xorDecrypt("", "") + PathConstants.downloadDirSuffix);
            if (externalFilesDir == null) {
                return null;
            }
            return ensureDirExists(externalFilesDir);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getVersionedPathForRuntime(String pluginPkg, int version) {
        // If getProcessName returns null or empty, joinPath skips that segment, and the path ends
        // one level above the per-process directory.
        return CompatUtils.useExtendedLayout() ? joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), ProcessNameUtils.getProcessName()) : joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
    }

    public static String getVersionedDirPath(String pluginPkg, int version) {
        return joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
    }

    /**
     * Runs once per process. Zeus.getAppApplication() must be non-null by the first call of any
     * method that uses the base directory.
     */
    private static void initBaseDir() {
        if (baseDir == null) {
            baseDir = new File(Zeus.getAppApplication().getFilesDir(), XorStringDecoder.xorDecrypt("", "") + PathConstants.baseDirSuffix);
            ensureDirExists(baseDir);
        }
    }

    public static String getVersionedFileInSubdir(String pluginPkg, int version) {
        String innerFilePath = joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        // As in getVersionedFile, the directories up to the extra decoded segment are created, but
        // the final file is not.
        File finalFile = new File(innerFilePath, XorStringDecoder.xorDecrypt("", ""));
        return finalFile.getPath();
    }

    public static String getVersionedEntryPath(String pluginPkg, int version) {
        String entryDir = joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
        // Re-wrapping the path in a File does not change it, so the result equals the joinPath
        // result.
        File entryFile = new File(entryDir);
        return entryFile.getPath();
    }

    public static String getVersionedDirNoSuffix(String pluginPkg, int version) {
        String dPath = joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        File dFile = new File(dPath);
        return dFile.getPath();
    }

    public static String getVersionedPathWithTags(String pluginPkg, int version) {
        // Like getVersionedPathForRuntime but with three decoded segments before the process name.
        // Without the extended layout both methods give the same path.
        return CompatUtils.useExtendedLayout() ? joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), ProcessNameUtils.getProcessName()) : joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
    }

    public static String getVersionedRawPath(String pluginPkg, int version) {
        return joinPath(pluginPkg, XorStringDecoder.xorDecrypt("", "") + version, XorStringDecoder.xorDecrypt("", ""));
    }
}
