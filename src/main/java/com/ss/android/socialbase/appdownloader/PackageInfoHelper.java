/*
 * Reads metadata about installed packages through the PackageManager of the download component's
 * application context. getVersionCode returns a plain version code, or -1 for a blank name or a
 * package that is not installed. getAppInfo fetches a PackageInfo and passes it to buildAppInfo,
 * which copies the label, icon, source path, version and system flag into an AppInfo. A missing
 * package is reported by printing its stack trace and returning a sentinel value, not by throwing.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

import app.security.tamper.XorStringDecoder;

public final class PackageInfoHelper {

    public static int getVersionCode(String packageName) {
        // The blank check means getPackageInfo is never called for null, "" or "  ". Those inputs
        // return -1, the same value as a package that is not installed.
        if (isBlank(packageName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo = DownloadComponentManager.getAppContext()
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);
            return packageInfo != null ? packageInfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static AppInfo buildAppInfo(PackageManager pm, PackageInfo pi) {
        if (pi == null) {
            return null;
        }
        ApplicationInfo ai = pi.applicationInfo;
        String packageName = pi.packageName;
        // The label falls back to "" when there is no ApplicationInfo or loadLabel yields null, so
        // AppInfo never receives a null label from this path.
        String label = (ai != null && ai.loadLabel(pm) != null) ? ai.loadLabel(pm).toString() : "";
        Drawable icon = null;
        try {
            // Any failure while loading the icon is swallowed, and the icon stays null.
            icon = ai.loadIcon(pm);
        } catch (Exception ignored) {
        }
        String sourceDir = ai.sourceDir;
        String versionName = pi.versionName;
        int versionCode = pi.versionCode;
        // True only when the FLAG_SYSTEM bit is set in the application flags.
        boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppInfo(packageName, label, icon, sourceDir, versionName, versionCode, isSystem);
    }

    public static AppInfo getAppInfo(String packageName) {
        try {
            PackageManager pm = DownloadComponentManager.getAppContext().getPackageManager();
            if (pm == null) {
                return null;
            }
            // Flags 0 request no extra sections, only the basic PackageInfo fields used by
            // buildAppInfo.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return buildAppInfo(pm, pi);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans until the first character that is not whitespace. For example, " \t" returns true and
     * " a" returns false at index 1.
     */
    private static boolean isBlank(String str) {
        if (str == null) return true;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }
}
