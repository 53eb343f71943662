/*
 * Keeps a short-lived list, in time order, of packages passed to addPackage, each captured from
 * PackageManager with its version and label. matchInstalledPackage matches an ad download record
 * against these entries to pick the installed app that best fits it. Each lookup or update first
 * drops entries older than thirty minutes from the front of the list. The match compares every
 * entry recorded from the item's install time onward by label, package name, shared name tokens,
 * version name and version code, and returns the strongest hit with its code from matchTypes.
 */
package com.ss.android.downloadlib.addownload.cache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.helper.AdDataUtils;

import app.security.tamper.XorStringDecoder;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 已安装应用追踪器 - 记录可打开的包
 */
public class InstalledAppTracker {

    private static volatile InstalledAppTracker instance;
    /**
     * Entries are appended in recording order, so the oldest sit at the front; evictExpired and
     * findRecordAfter rely on this order.
     */
    private final LinkedList<PackageRecord> records = new LinkedList<>();

    private InstalledAppTracker() {
    }

    public static InstalledAppTracker getInstance() {
        if (instance == null) {
            synchronized (InstalledAppTracker.class) {
                if (instance == null) {
                    instance = new InstalledAppTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Tokens that hasCommonTokens never counts as matches. When one appears in the source, it only
     * advances the target position if the target holds the same word at that spot.
     */
    private static final String[] ignoredWords = {
            XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", ""),
            XorStringDecoder.xorDecrypt("", "")
    };
    /**
     * Codes are indexed in parallel with the matched slots in matchInstalledPackage; a lower index
     * is a stronger match and is returned first.
     */
    private static final int[] matchTypes = {
            3101, 3102, 3103, 3201, 3202, 3203
    };

    /**
     * Splits both strings on one separator and returns true once two token matches are counted; a
     * source token equal to two target tokens counts twice. The search for each token starts at
     * pos, which advances only past target tokens matched at that exact spot. For source [a, b, c]
     * and target [x, a, b], a matches at index 1 (count 1, pos stays 0), then b matches at index 2
     * (count 2), so the result is true. For source [a, b] and target [a, x], only a matches, so
     * the result is false. Any throwable also yields false.
     */
    private static boolean hasCommonTokens(final String source, final String target) {
        try {
            String[] sourceTokens = source.split(XorStringDecoder.xorDecrypt("", ""));
            String[] targetTokens = target.split(XorStringDecoder.xorDecrypt("", ""));
            int pos = 0;
            if (sourceTokens.length == 0 || targetTokens.length == 0) {
                return false;
            }
            int matchCount = 0;
            for (String s : sourceTokens) {
                boolean isIgnored = false;
                for (String ignoredWord : ignoredWords) {
                    if (ignoredWord.equals(s)) {
                        isIgnored = true;
                        if (pos < targetTokens.length) {
                            String targetToken = targetTokens[pos];
                            if (ignoredWord.equals(targetToken)) {
                                pos++;
                            }
                        }
                        break;
                    }
                }
                if (!isIgnored) {
                    int p2 = pos;
                    for (; pos < targetTokens.length; pos++) {
                        String targetToken = targetTokens[pos];
                        if (s.equals(targetToken)) {
                            if (pos == p2) {
                                p2++;
                            }
                            matchCount++;
                            if (matchCount >= 2) {
                                return true;
                            }
                        }
                    }
                    pos = p2;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void evictExpired() {
        long now = System.currentTimeMillis();
        synchronized (records) {
            Iterator<PackageRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                // 清除超过30分钟的记录
                if (now - iterator.next().recordTime > 1800000L) {
                    iterator.remove();
                } else {
                    // Entries behind this one were appended later, so none of them can be older;
                    // stopping here limits the sweep to the expired prefix.
                    break;
                }
            }
        }
    }

    /**
     * Returns null when the package is not installed, because getPackageInfo's exception is
     * caught, and also when any other lookup step throws.
     */
    private PackageRecord queryPackage(String packageName) {
        try {
            PackageManager packageManager = AdSdkContext.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                CharSequence appName = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                return new PackageRecord(packageName, packageInfo.versionCode, packageInfo.versionName, (String) appName, System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class PackageRecord {
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String appLabel;
        public final long recordTime;

        private PackageRecord(String pkg, int versionCode, String versionName, String appLabel, long time) {
            this.packageName = pkg;
            this.versionCode = versionCode;
            // Version name and label are lower-cased once here so that matchInstalledPackage can
            // compare them with lower-cased item values. The package name keeps its original case.
            this.versionName = versionName != null ? versionName.toLowerCase() : null;
            this.appLabel = appLabel != null ? appLabel.toLowerCase() : null;
            this.recordTime = time;
        }
    }

    /**
     * Because the list is in recording order, this returns the earliest surviving entry recorded
     * strictly after the item's install time.
     */
    public PackageRecord findRecordAfter(DownloadAdRecord item) {
        if (item == null) {
            return null;
        }
        evictExpired();
        synchronized (records) {
            for (PackageRecord record : records) {
                if (record.recordTime > item.getInstallTime()) {
                    return record;
                }
            }
        }
        return null;
    }


    /**
     * Eviction runs even for empty input. A package that PackageManager cannot resolve is not
     * recorded.
     */
    public void addPackage(String packageName) {
        evictExpired();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageRecord record = queryPackage(packageName);
        if (record != null) {
            synchronized (records) {
                records.add(record);
            }
        }
    }

    /**
     * Entries recorded before the item's install time are skipped. A match on label equality,
     * label containment or package containment ends the scan at once. Shared package tokens,
     * version name and version code each fill their slot with the first entry that matches, and
     * the scan continues. The lowest filled slot is returned with the code at the same index in
     * matchTypes; null is returned when nothing matches or anything throws.
     */
    public Pair<PackageRecord, Integer> matchInstalledPackage(final DownloadAdRecord item) {
        if (item == null) {
            return null;
        }
        try {
            evictExpired();
            if (records.isEmpty()) {
                return null;
            }
            // 获取所有的基础信息
            String itemName = item.getAppName();
            String pkgName = item.getPackageName();
            String versionName = item.getVersionNameValue();
            int versionCode = item.getVersionCode();

            // Fetched from AdDataUtils.getPackageInfo only when an item field is empty, and reused
            // for later entries once it is non-null.
            PackageInfo packageInfo = null;
            PackageRecord[] matched = new PackageRecord[matchTypes.length];

            synchronized (records) {
                for (PackageRecord record : records) {
                    if (record.recordTime < item.getInstallTime()) {
                        continue;
                    }

                    // ======= 3101 appName全等匹配 =======
                    // 统一小写匹配
                    if (TextUtils.isEmpty(itemName)) {
                        if (packageInfo == null) {
                            packageInfo = AdDataUtils.getPackageInfo(item);
                        }
                        if (packageInfo != null) {
                            try {
                                PackageManager manager = AdSdkContext.getContext().getPackageManager();
                                CharSequence charSequence = manager.getApplicationLabel(packageInfo.applicationInfo);
                                itemName = (String) charSequence;
                            } catch (Throwable ignored) {

                            }
                        }
                    }
                    if (!TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(record.appLabel)) {
                        String lowerItemName = itemName.toLowerCase();
                        if (lowerItemName.equals(record.appLabel)) {
                            matched[0] = record;
                            break;
                        }
                        // ======= 3102 appName弱匹配 =======
                        if (lowerItemName.contains(record.appLabel) || record.appLabel.contains(lowerItemName)) {
                            matched[1] = record;
                            break;
                        }
                    }

                    // ======= 3103 pakcgeName弱匹配 =======
                    if (TextUtils.isEmpty(pkgName)) {
                        if (packageInfo == null) {
                            packageInfo = AdDataUtils.getPackageInfo(item);
                        }
                        if (packageInfo != null) {
                            pkgName = packageInfo.packageName;
                        }
                    }
                    if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(record.packageName)) {
                        String lowerCasePkg = pkgName.toLowerCase();
                        // 包含匹配 contains
                        if (lowerCasePkg.contains(record.packageName) || record.packageName.contains(lowerCasePkg)) {
                            matched[2] = record;
                            break;
                        }

                        // ======= 3201 pakcgeName前后段匹配 （公共词）=======
                        if (matched[3] != null) {
                            continue;
                        }
                        if (hasCommonTokens(lowerCasePkg, record.packageName)) {
                            matched[3] = record;
                            continue;
                        }

                    }

                    // ======= 3202 versionName全等匹配 ========
                    if (matched[4] != null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(versionName)) {
                        if (packageInfo == null) {
                            packageInfo = AdDataUtils.getPackageInfo(item);
                        }
                        if (packageInfo != null) {
                            versionName = packageInfo.versionName;
                        }
                    }
                    if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(record.versionName)) {
                        String versionNameLow = versionName.toLowerCase();
                        if (versionNameLow.equals(record.versionName)) {
                            matched[4] = record;
                            continue;
                        }
                    }

                    // ======= 3203 versionCode 全等匹配 =======
                    if (matched[5] == null) {
                        // An item version code of zero or below is replaced from the package info
                        // when that is available.
                        if (versionCode <= 0) {
                            if (packageInfo == null) {
                                packageInfo = AdDataUtils.getPackageInfo(item);
                            }
                            if (packageInfo != null) {
                                versionCode = packageInfo.versionCode;
                            }
                        }
                        if (versionCode == record.versionCode) {
                            matched[5] = record;
                        }
                    }


                }
            }
            // Slots are checked in strength order, so a lower slot wins no matter which entry
            // filled it.
            for (int i = 0; i < matched.length; i++) {
                if (matched[i] != null) {
                    return new Pair<>(matched[i], matchTypes[i]);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Removes only the first entry with exactly this package name; any duplicates stay until they
     * expire.
     */
    public void removePackage(String pkg) {
        evictExpired();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        synchronized (records) {
            Iterator<PackageRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                PackageRecord next = iterator.next();
                if (pkg.equals(next.packageName)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }


}
