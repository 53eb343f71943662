/*
 * Decides which native-library ABI the host process uses, then checks plugin zips against it and
 * extracts the matching libraries into a plugin folder. The static initializer fills abiBits first
 * and then computes cachedAbi, so every later call reads a value that is already set. computeAbi
 * tries a reflective ApplicationInfo field checked against the process bitness, and falls back to
 * scanning the host APK's own ABI folders against the device's supported ABIs. scanPluginZip and
 * extractPluginLibs share collectAbiEntries, which groups zip entries by the name of their parent
 * folder. The grouped map from a scan can be passed to extractPluginLibs so the zip is not walked
 * twice.
 */
package com.bytedance.pangle.abi;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.util.CompatUtils;
import com.bytedance.pangle.util.FieldUtils;
import com.bytedance.pangle.util.FileCopier;
import android.util.Pair;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zeus 插件 so 提取工具
 */
public final class PluginSoHelper {

    //缓存的宿主 abi
    private static String cachedAbi;

    /**
     * Maps each known ABI name to its pointer width (32 or 64). It serves two roles: only its keys
     * are kept as groups by collectAbiEntries, and detectAbiFromAppInfo and getAbiBits use its
     * values to compare against the process bitness.
     */
    private static Map<String, Integer> abiBits = new HashMap<>();

    static {
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 64);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 32);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 32);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 64);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 32);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 64);
        abiBits.put(XorStringDecoder.xorDecrypt("", ""), 32);

        // This must run after the puts above, because computeAbi reaches collectAbiEntries and
        // detectAbiFromAppInfo, and both read abiBits.
        cachedAbi = computeAbi();
    }

    /**
     * Returns (allowed, entries grouped by ABI). If opening the zip fails, the result is false
     * with an empty map, since the map is only filled after the ZipFile opens.
     */
    public static Pair<Boolean, Map<String, List<ZipEntry>>> scanPluginZip(File zipFile) {
        Map<String, List<ZipEntry>> allEntries = new HashMap<>();
        boolean allowed = false;
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);

            //收集各 ABI 目录下的 so 条目
            allEntries.putAll(collectAbiEntries(zf));

            //ABI 放行判定
            if (allEntries.isEmpty()) {
                //没有任何 ABI 条目时放行
                allowed = true;
                ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + zipFile);
            } else {
                // With at least one ABI group present, the plugin is allowed only if containsAbi
                // finds a group usable by the host ABI. A plugin with libraries for other ABIs
                // only is rejected.
                allowed = containsAbi(allEntries, cachedAbi);
                if (allowed) {
                    ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + allowed + XorStringDecoder.xorDecrypt("", "") + zipFile);
                } else {
                    ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + allowed + XorStringDecoder.xorDecrypt("", "") + zipFile);
                }
            }

            return new Pair<>(allowed, allEntries);
        } catch (IOException e) {
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
            // The zip could not be read, so the plugin is treated as not allowed rather than as
            // having no libraries.
            return new Pair<>(false, allEntries);
        } finally {
            // The zip is closed here on every path, including the early returns inside the try, so
            // callers never hold it open.
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (IOException e) {
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            }
        }
    }

    /**
     * 获取zeus的abi，如 "armeabi-v7a" 或 "arm64-v8a"
     *
     * @return abi字符串
     */
    public static String getAbi() {
        // Lazily recomputes if the static initializer left cachedAbi null. After a non-null
        // result, the value never changes for the life of the process.
        return cachedAbi != null ? cachedAbi : (cachedAbi = computeAbi());
    }


    /**
     * 收集 zip 中各 ABI 目录下的条目，按 ABI 分组
     */
    private static Map<String, List<ZipEntry>> collectAbiEntries(ZipFile zipFile) {
        // Each group is a LinkedList that keeps the zip's own entry order. Only ABIs that are keys
        // of abiBits get a group, so unknown folder names are dropped silently.
        Map<String, List<ZipEntry>> res = new HashMap<>();

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        final Pattern abiPattern = Pattern.compile(XorStringDecoder.xorDecrypt("", ""));

        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();

            // The four checks below each skip an entry early: directories, names holding a fixed
            // substring, names outside a fixed prefix, and names that fail the full pattern. Only
            // entries that pass all four are grouped.
            if (zipEntry.isDirectory()) {
                continue;
            }

            if (zipEntry.getName().contains(XorStringDecoder.xorDecrypt("", ""))) {
                continue;
            }

            if (!zipEntry.getName().startsWith(XorStringDecoder.xorDecrypt("", ""))) {
                continue;
            }

            if (!abiPattern.matcher(zipEntry.getName()).matches()) {
                continue;
            }

            // The parent folder is taken as the ABI. For example, a name "a/b/c" splits into
            // ["a","b","c"] and is grouped under "b". A name with no separator gives one element
            // and is skipped.
            String[] split = zipEntry.getName().split(File.separator);
            if (split != null && split.length >= 2) {
                String abi = split[split.length - 2];

                List<ZipEntry> list;
                if (abiBits.containsKey(abi)) {
                    // The first entry seen for an ABI creates its list, and later entries append
                    // to it.
                    if (res.get(abi) == null) {
                        list = new LinkedList<>();
                        res.put(abi, list);
                    }

                    res.get(abi).add(zipEntry);
                }
            }
        }

        ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + zipFile.getName() + XorStringDecoder.xorDecrypt("", "") + res.toString());
        return res;
    }

    /**
     * Runs in two phases: first it copies host libraries the plugin asks to share, then it
     * extracts the plugin's own ABI entries. The shared copy happens even if the method later
     * returns because the host ABI is missing.
     */
    public static void extractPluginLibs(File apkFile, File dst, String pluginName, Map<String, List<ZipEntry>> allEntries) throws IOException {
        ZipFile zipFile = null;
        try {
            //先从宿主的 so 目录复制插件声明共享的 so
            Plugin plugin = Zeus.getPlugin(pluginName);
            if (plugin.mSharedHostSos.size() != 0) {
                // This working copy holds the names not yet copied. Removing from it instead of
                // from mSharedHostSos avoids changing the list being iterated, and it stops a
                // second, later directory from overwriting the first match.
                List<String> sharedSonames = new ArrayList<>(plugin.mSharedHostSos);
                String dirPaths = Zeus.getAppApplication().getApplicationInfo().nativeLibraryDir;
                if (!TextUtils.isEmpty(dirPaths)) {
                    // nativeLibraryDir may hold several directories joined by the path separator.
                    // They are searched in order, and the first one that has the file supplies it.
                    String[] hostPaths = dirPaths.split(File.pathSeparator);
                    for (String soName : plugin.mSharedHostSos) {
                        for (String elem : hostPaths) {
                            File soFile = new File(elem, soName);
                            if (sharedSonames.contains(soName) && soFile.exists()) {
                                FileCopier.copyFile(soFile.getAbsolutePath(), new File(dst, soName).getAbsolutePath());
                                ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + soFile.getAbsolutePath());
                                sharedSonames.remove(soName);
                            }
                        }
                    }
                }
            }

            zipFile = new ZipFile(apkFile);

            //未传入 allEntries 时重新收集
            if (allEntries == null) {
                // A null map means the caller did not scan first, so the same grouping is rebuilt
                // from the open zip.
                allEntries = collectAbiEntries(zipFile);
            }

            // An empty map always fails this check, so a plugin with no ABI entries extracts
            // nothing here, even though scanPluginZip allows it.
            boolean containsHostAbi = containsAbi(allEntries, cachedAbi);
            ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + containsHostAbi + XorStringDecoder.xorDecrypt("", "") + pluginName);

            if (!containsHostAbi) {
                return;
            }

            LinkedList<ZipEntry> filtered = null;

            if (allEntries != null && !allEntries.isEmpty()) {
                filtered = new LinkedList<>();
                // Tracks bare file names already queued across all ABIs visited. Because of this
                // set, the first ABI collected wins for each file name.
                Set<String> extractedNames = new HashSet<>();

                // Picks the folders to extract from the host ABI. Some host ABIs also pull in a
                // second folder, in a fixed priority order. A library found in both keeps only the
                // copy from the first folder, and the second folder adds only names missing from
                // the first.
                if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                } else if (cachedAbi.equals(XorStringDecoder.xorDecrypt("", ""))) {
                    collectEntries(allEntries, XorStringDecoder.xorDecrypt("", ""), filtered, extractedNames);
                }
            }

            // The destination folder is created only when something will be written. If no folders
            // matched, the method just logs.
            if (filtered != null && !filtered.isEmpty()) {
                if (!dst.exists()) {
                    dst.mkdirs();
                }

                for (ZipEntry element : filtered) {
                    extractEntry(zipFile, element, dst);
                }
            } else {
                ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + pluginName);
            }
        } finally {
            // The zip is closed even when extraction throws. The exception then reaches the caller
            // because this method declares IOException.
            if (zipFile != null)
                zipFile.close();
        }
    }

    /**
     * 将指定 ABI 下的条目收集到队列中，去重以文件名为准
     */
    private static void collectEntries(Map<String, List<ZipEntry>> res,
                                       String abi,
                                       List<ZipEntry> queue,
                                       Set<String> filenames) {
        // A missing or empty group adds nothing, so a fallback folder absent from the plugin is
        // harmless.
        List<ZipEntry> entries = res.get(abi);
        if (entries == null || entries.size() == 0)
            return;

        for (ZipEntry entry : entries) {
            // Drops the folder part, so "a/b/c" becomes "c". This bare name is the key used for
            // de-duplication.
            String so = entry.getName().substring(entry.getName().lastIndexOf(File.separator) + 1);

            if (!filenames.contains(so)) {
                queue.add(entry);
                filenames.add(so);
            }
        }
    }

    /**
     * 提取单个 so 到目标目录，失败时重试
     */
    private static void extractEntry(ZipFile zipFile, ZipEntry entry, File dstDir) throws IOException {
        String entryName = entry.getName();

        // Entries whose names hold this fixed substring are never written, even though they passed
        // collectAbiEntries.
        if (entryName.contains(XorStringDecoder.xorDecrypt("", "")))
            return;

        // Every library lands flat in dstDir under its bare name, whatever ABI folder it came
        // from.
        String soName = entryName.substring(entryName.lastIndexOf(File.separator) + 1);
        File soFile = new File(dstDir, soName);
        boolean success = false;

        // Retries until one copy succeeds. Failures at i = 0, 1 and 2 are swallowed and retried,
        // and the failure at i = 3 is rethrown, so there are at most four attempts.
        for (int i = 0; !success; i++) {
            try {
                // Any partial file from a failed attempt or an earlier run is removed before
                // writing again.
                if (soFile.exists())
                    soFile.delete();

                ZeusLogger.i(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + entry + XorStringDecoder.xorDecrypt("", "") + soFile);
                FileCopier.copy(zipFile.getInputStream(entry), new FileOutputStream(soFile));

                success = true;
            } catch (IOException e) {
                if (i >= 3) {
                    throw e;
                }
            }
        }
    }

    /**
     * 检查插件是否包含宿主设备的ABI
     *
     * @param allEntries 插件有的Abi集合
     * @param cachedAbi  宿主的Abi
     * @return 是否包含
     */
    private static boolean containsAbi(Map<String, List<ZipEntry>> allEntries, String cachedAbi) {
        // Two host ABIs accept either of two plugin folders. Every other host ABI needs an exact
        // group of its own name.
        if (TextUtils.equals(cachedAbi, XorStringDecoder.xorDecrypt("", "")) ||
                TextUtils.equals(cachedAbi, XorStringDecoder.xorDecrypt("", ""))) {
            return allEntries.containsKey(XorStringDecoder.xorDecrypt("", "")) ||
                    allEntries.containsKey(XorStringDecoder.xorDecrypt("", ""));
        } else {
            return allEntries.containsKey(cachedAbi);
        }
    }

    /**
     * Reads the bit width of the host ABI from abiBits, and so depends on getAbi returning one of
     * its keys.
     */
    public static int getAbiBits() {
        String abi = getAbi();
        return abiBits.get(abi);
    }

    /**
     * 通过扫描宿主 apk 中的 so 条目获取abi
     */
    private static String detectAbiFromApk(JSONObject jsonObj) {
        try {
            // Finds the host's installed APK path, so that the host's own packaged libraries can
            // show which ABI it was installed with.
            ApplicationInfo appInfo = Zeus.getAppApplication().getPackageManager()
                    .getPackageInfo(Zeus.getAppApplication().getPackageName(), 0).applicationInfo;
            String sourceDir = appInfo.sourceDir;

            ZipFile apkFile = new ZipFile(new File(sourceDir));
            Map<String, List<ZipEntry>> abiEntries = collectAbiEntries(apkFile);
            // The key set is copied before the zip is closed. Only the ABI names are needed after
            // that.
            Set<String> abiSet = new HashSet<>(abiEntries.keySet());
            try {
                apkFile.close();
            } catch (IOException e) {
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            }

            // Both arrays are in device preference order. Before Lollipop, only the primary and
            // secondary CPU ABI fields exist.
            String[] supportedAbi;
            if (CompatUtils.isLollipopOrAbove()) {
                supportedAbi = Build.SUPPORTED_ABIS;
            } else {
                supportedAbi = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            // A host with no packaged ABI folders gives no hint, so the device's most preferred
            // ABI is used.
            if (abiSet.isEmpty()) {
                //宿主 apk 中没有 so 时使用设备首选 abi
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + supportedAbi[0]);
                putJsonSafely(jsonObj, XorStringDecoder.xorDecrypt("", ""), supportedAbi[0]);
                return supportedAbi[0];
            }
            // Returns the first device-preferred ABI that the host APK also packages. For example,
            // device order [x, y] with an APK holding only y gives y.
            for (String str : supportedAbi) {
                if (abiSet.contains(str)) {
                    ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + str);
                    putJsonSafely(jsonObj, XorStringDecoder.xorDecrypt("", ""), str);
                    return str;
                }
            }
        } catch (Throwable e) {
            // Any failure, including reflection or package lookup errors, is recorded and falls
            // through to the device default below.
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
            putJsonSafely(jsonObj, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        }

        // This is reached when nothing matched or an error occurred. The device's primary ABI is
        // the last resort, so this method always returns a value taken from Build.
        if (CompatUtils.isLollipopOrAbove()) {
            putJsonSafely(jsonObj, XorStringDecoder.xorDecrypt("", ""), Build.SUPPORTED_ABIS[0]);
            return Build.SUPPORTED_ABIS[0];
        } else {
            putJsonSafely(jsonObj, XorStringDecoder.xorDecrypt("", ""), Build.CPU_ABI);
            return Build.CPU_ABI;
        }
    }

    /**
     * 通过读取 ApplicationInfo 中的字段获取abi
     *
     */
    private static String detectAbiFromAppInfo(JSONObject abiInfoJson) {
        // Returns null before Lollipop, or whenever the field cannot be trusted, which sends
        // computeAbi to the APK scan.
        if (CompatUtils.isLollipopOrAbove()) {
            try {
                // Reads a non-public ApplicationInfo field by reflection. Any failure is caught
                // below and counts as "unknown".
                final String appInfoAbi = (String) FieldUtils.readField(Zeus.getAppApplication().getApplicationInfo(), XorStringDecoder.xorDecrypt("", ""));
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + String.valueOf(appInfoAbi));
                putJsonSafely(abiInfoJson, XorStringDecoder.xorDecrypt("", ""), appInfoAbi);

                if (appInfoAbi != null) {
                    // Zero means the process bitness is unknown. This happens before Marshmallow,
                    // or when is64Bit throws.
                    int processBits = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            processBits = Process.is64Bit() ? 64 : 32;
                            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + String.valueOf(processBits));
                        } catch (Exception e) {
                            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + String.valueOf(processBits));
                        }
                    } else {
                        ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                    }
                    putJsonSafely(abiInfoJson, XorStringDecoder.xorDecrypt("", ""), String.valueOf(processBits));

                    // With no bitness to compare, the field value is accepted as it is.
                    if (processBits == 0) {
                        ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + appInfoAbi);
                        return appInfoAbi;
                    }

                    // An ABI that is not a key of abiBits yields null here, and unboxing it
                    // throws. The catch below then turns that into a null return.
                    int runtimeArchBits = abiBits.get(appInfoAbi);

                    // For example, a field value mapped to 32 in a 64-bit process does not match.
                    // The method then returns null, and the APK scan decides instead.
                    if (runtimeArchBits == processBits) {
                        ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + appInfoAbi);
                        return appInfoAbi;
                    }
                }
            } catch (Exception e) {
                ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
                putJsonSafely(abiInfoJson, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            }
        }
        return null;
    }

    /**
     * 计算宿主的 abi
     * 优先从 ApplicationInfo 读取，
     * 读取不到时扫描宿主 apk 获取
     */
    private static String computeAbi() {
        // This one JSON object collects diagnostic values from both detection steps in the order
        // they run.
        JSONObject abiInfoJson = buildAbiInfoJson();

        String abi = detectAbiFromAppInfo(abiInfoJson);
        if (abi != null) {
            return abi;
        }

        // Reached only when the ApplicationInfo step gave null.
        abi = detectAbiFromApk(abiInfoJson);

        return abi;
    }

    /**
     * 构建带基础参数的 abi 信息 json
     */
    private static JSONObject buildAbiInfoJson() {
        // Starts from a fixed set of base key/value pairs, to which the detection steps add their
        // findings.
        JSONObject abiInfoJson = new JSONObject();
        try {
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            abiInfoJson.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return abiInfoJson;
    }

    /**
     * 向 json 写入键值，忽略异常
     * @param jsonObj 目标 json
     * @param key 键
     * @param value 值
     */
    private static void putJsonSafely(JSONObject jsonObj, String key, String value) {
        // A JSONException here is printed and ignored, so writing diagnostics never interrupts ABI
        // detection.
        try {
            jsonObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查 zip 中是否存在匹配的非目录条目
     *
     */
    public static boolean containsMatchingEntry(File zipFile) {
        // Stops at the first non-directory entry whose full name matches the pattern. Unlike
        // collectAbiEntries, it applies no prefix or substring filter and no ABI grouping.
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            final Pattern abiPattern = Pattern.compile(XorStringDecoder.xorDecrypt("", ""));
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                if (entry.isDirectory())
                    continue;

                if (abiPattern.matcher(entry.getName()).matches())
                    return true;
            }
        } catch (IOException e) {
            // An unreadable zip is reported and treated as having no matching entry.
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
        } finally {
            try {
                if (zf != null)
                    zf.close();
            } catch (IOException e) {
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            }
        }
        // Reached when the zip could not be opened or no entry matched.
        return false;
    }
}
