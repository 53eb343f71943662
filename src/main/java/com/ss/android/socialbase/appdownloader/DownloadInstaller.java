/*
 * Decides whether and how a downloaded APK is installed, and adds helpers for status mapping, size
 * formatting, file naming, content URIs and version checks. requestInstall either calls
 * handleInstallRequest directly or lets a configured InstallInterceptor resume it through
 * installDownloadNow. handleInstallRequest routes to ActivityRegistry or to installIfDownloaded,
 * which runs installApkFile on an IO task. installApkFile parses the APK, reports to monitors and
 * listeners, then either opens the already installed app or builds and starts an install intent.
 * Two static fields are shared across calls: installResult, written through setInstallResult, and
 * a notification channel created once.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.appdownloader.apkinfo.ApkPackageUtils;
import com.ss.android.socialbase.appdownloader.depend.AppFileUriProvider;
import com.ss.android.socialbase.appdownloader.depend.DownloadDepend;
import com.ss.android.socialbase.appdownloader.report.DownloadEventReporter;
import com.ss.android.socialbase.appdownloader.depend.ExtendedDownloadDepend;
import com.ss.android.socialbase.appdownloader.depend.InstallCallback;
import com.ss.android.socialbase.appdownloader.depend.InstallInterceptor;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SystemUtils;

import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInstaller
{
    /**
     * Shared by every requestInstall call with no locking, so overlapping requests on different
     * threads can read each other's result.
     */
    private static int installResult;
    /**
     * Created on the first call to createInstallNotificationChannel and reused for the rest of the
     * process.
     */
    private static NotificationChannel notificationChannel;

    /**
     * The explicit values are tested before the DownloadStatus predicates, so they take priority.
     * Worked cases: 0 gives 0, -2 gives 2, 1 gives 4, 11 or any downloading status gives 1, a
     * finished status gives 3, and anything else falls back to 0.
     */
    public static int mapDownloadStatus(int status) {
        if (status == 0) {
            return 0;
        }
        if (status == -2) {
            return 2;
        }
        if (status == 1) {
            return 4;
        }
        if (DownloadStatus.isDownloading(status) || status == 11) {
            return 1;
        }
        return DownloadStatus.isDownloadOver(status) ? 3 : 0;
    }

    /**
     * These flags are passed to every PackageManager and archive lookup in this class, so changing
     * the config changes what all of those lookups return.
     */
    public static int getPackageInfoFlags() {
        if (AppDownloadConfig.getInstance().useExtendedPackageFlags()) {
            return PackageManager.GET_CONFIGURATIONS;
        }
        return 0;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
     * example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * With no interceptor, the install runs synchronously and its code is returned. With an
     * interceptor, the return value is whatever installResult holds when intercept returns.
     */
    public static int requestInstall(final Context context, final int id, final boolean clickNetworkPermit) {
        InstallInterceptor installInterceptor = AppDownloadConfig.getInstance().getInstallInterceptor();
        if (installInterceptor == null) {
            return handleInstallRequest(context, id, clickNetworkPermit);
        }
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(id);
        // The preset of 1 is what the caller gets if the interceptor defers proceed; if proceed
        // runs inside intercept, setInstallResult overwrites it before the return.
        installResult = 1;
        // The interceptor decides when the actual install continues
        installInterceptor.intercept(downloadInfo, new InstallCallback() {
            @Override
            public void proceed() {
                // installDownloadNow goes straight to handleInstallRequest, so a resumed install
                // does not pass through the interceptor a second time.
                setInstallResult(installDownloadNow(context, id, clickNetworkPermit));
            }
        });
        return installResult;
    }

    /**
     * Returns 1 once the install has only been scheduled, not finished. It returns 2 and reports
     * it when the info is missing, the MIME type differs from the expected constant, the path or
     * name is empty, or the file does not exist.
     */
    public static int installIfDownloaded(final Context context, final int id, final boolean clickNetworkPermit) {
        final DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(id);
        if (downloadInfo != null && XorStringDecoder.xorDecrypt("", "").equals(downloadInfo.getMimeType()) && !TextUtils.isEmpty(downloadInfo.getSavePath()) && !TextUtils.isEmpty(downloadInfo.getName())) {
            final File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            if (file.exists()) {
                // The APK is parsed and the install started on an IO thread, so the caller does
                // not wait on file parsing or on the shell command inside installApkFile.
                DownloadComponentManager.submitIOTask(new Runnable() {
                    @Override
                    public void run() {
                        final int result = installApkFile(context, id, clickNetworkPermit, downloadInfo, file);
                        // The installer-opened listener is told only on result 1 and is passed
                        // null as its second argument.
                        if (result == 1 && AppDownloadConfig.getInstance().getOpenInstallerListener() != null) {
                            AppDownloadConfig.getInstance().getOpenInstallerListener().onOpenInstaller(downloadInfo, null);
                        }
                        // Every outcome of the background install is reported, including 0 and 2.
                        reportInstallResult(downloadInfo, clickNetworkPermit, result);
                    }
                });
                return 1;
            }
        }
        // With a null downloadInfo, sendInstallEvent returns without sending anything, so only a
        // present-but-unusable download produces an event here.
        sendInstallEvent(downloadInfo, clickNetworkPermit, 2);
        return 2;
    }

    /**
     * Before choosing the path, this may cancel the download notification when a per-download
     * setting equals 1.
     */
    private static int handleInstallRequest(Context context, int id, boolean clickNetworkPermit) {
        if (DownloadSetting.obtain(id).optInt(XorStringDecoder.xorDecrypt("", "")) == 1) {
            DownloadNotificationManager.getInstance().cancelNotification(id);
        }
        isJsonFlagTrue(ActivityRegistry.getInstance().getProcessConfig());
        // The setting defaults to 0, so ActivityRegistry.startInstall handles the request only
        // when the setting is explicitly 1.
        if (DownloadSetting.obtain(id).optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1) {
            return ActivityRegistry.getInstance().startInstall(context, id, clickNetworkPermit);
        }
        return installIfDownloaded(context, id, clickNetworkPermit);
    }

    /**
     * Result codes: 1 means an install or launch was started, 2 means a listener intercepted it or
     * the package mismatched, and 0 means no intent could be started.
     */
    public static int installApkFile(Context context, int id, boolean clickNetworkPermit, DownloadInfo downloadInfo, File file) {
        // Only files under the device data directory get the shell command, run with the absolute
        // path appended. It is awaited, and the process is destroyed even if exec or waitFor
        // throws.
        if (file.getPath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            Process exec = null;
            try {
                exec = Runtime.getRuntime().exec(XorStringDecoder.xorDecrypt("", "") + file.getAbsolutePath());
                exec.waitFor();
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            finally {
                if (exec != null) {
                    exec.destroy();
                }
            }
        }
        // A parse failure is kept as parseError, not rethrown, so the monitor below can carry it
        // as the cause while the install flow goes on with a null PackageInfo.
        PackageInfo apkPackageInfo = null;
        Throwable parseError;
        try {
            apkPackageInfo = getApkPackageInfo(downloadInfo, file);
            if (apkPackageInfo != null) {
                // The parsed package name is stored on the download so that sendInstallEvent later
                // includes it in its payload.
                downloadInfo.setFilePackageName(apkPackageInfo.packageName);
            }
            parseError = null;
        }
        catch (Throwable th) {
            parseError = th;
        }
        // The monitor receives error code 2001 with the parse cause when parsing failed; otherwise
        // it receives status 11 and a null exception.
        if (AppDownloadConfig.getInstance().getInstallStatusMonitor() != null) {
            BaseException ex = null;
            if (apkPackageInfo == null) {
                ex = new BaseException(2001, parseError);
                AppDownloadConfig.getInstance().getInstallStatusMonitor().onStatus(downloadInfo, ex, ex.getErrorCode());
            }
            else {
                AppDownloadConfig.getInstance().getInstallStatusMonitor().onStatus(downloadInfo, ex, 11);
            }
        }
        if (interceptPackageMismatch(context, downloadInfo, apkPackageInfo)) {
            return 2;
        }
        // Package name and versionCode go into the temp cache under fixed keys.
        // matchesInstalledPackage reads them back when the APK file no longer exists.
        if (apkPackageInfo != null && DownloadSetting.obtain(downloadInfo.getId()).optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
            downloadInfo.getTempCacheData().put(XorStringDecoder.xorDecrypt("", ""), apkPackageInfo.packageName);
            downloadInfo.getTempCacheData().put(XorStringDecoder.xorDecrypt("", ""), apkPackageInfo.versionCode);
        }
        Intent intent = null;
        // A one-element array lets buildInstallIntent report interception to this caller,
        // alongside the intent it returns.
        final int[] interceptedFlag = { 0 };
        // apkPackageInfo cannot be null inside this branch, because isApkVersionSuperseded returns
        // false for null. When the APK is not newer than the installed copy, the installed app's
        // launch intent is used instead of an installer.
        if (isNotNewerThanInstalled(context, downloadInfo, apkPackageInfo)) {
            intent = context.getPackageManager().getLaunchIntentForPackage(apkPackageInfo.packageName);
        }
        else {
            // The install service is tried only when clickNetworkPermit is false. On success a
            // temp-cache flag is set and no intent is built.
            if (!clickNetworkPermit && launchInstallService(context, id, file)) {
                downloadInfo.getTempCacheData().put(XorStringDecoder.xorDecrypt("", ""), Boolean.TRUE);
                return 1;
            }
            intent = buildInstallIntent(context, downloadInfo, file, clickNetworkPermit, interceptedFlag);
        }
        // A null intent comes from interception (result 2), a URI that could not be built, or a
        // package with no launch intent (both result 0).
        if (intent == null) {
            if (interceptedFlag[0] == 1) {
                return 2;
            }
            return 0;
        }
        else {
            // NEW_TASK is needed because the context may be an application context, and Android
            // rejects startActivity from a non-Activity context without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extra is added only for downloads with a positive link mode when the
            // per-download setting is 1.
            if (downloadInfo.getLinkMode() > 0 && DownloadSetting.obtain(downloadInfo.getId()).optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1) {
                intent.putExtra(XorStringDecoder.xorDecrypt("", ""), true);
            }
            // If UnknownSourceHelper handles the unknown-sources case itself, it has taken over
            // the launch, so 1 is returned without starting the intent here.
            if (interceptedFlag[0] != 1 && UnknownSourceHelper.handleUnknownSource(context, downloadInfo, intent, clickNetworkPermit)) {
                return 1;
            }
            return startInstallIntent(context, intent);
        }
    }

    /**
     * A configured install handler gets the first chance. If it returns false or throws, the
     * intent is started directly, and a startActivity failure gives 0.
     */
    public static int startInstallIntent(Context context, Intent intent) {
        try {
            if (AppDownloadConfig.getInstance().getInstallAppHandler() != null && AppDownloadConfig.getInstance().getInstallAppHandler().installApp(intent)) {
                return 1;
            }
        }
        catch (Throwable t) {}
        try {
            context.startActivity(intent);
            return 1;
        }
        catch (Throwable t2) {
            return 0;
        }
    }

    /**
     * Returns null either when no URI can be built or when a reporter or listener intercepts; only
     * the latter sets interceptedFlag to 1.
     */
    private static Intent buildInstallIntent(final Context context, final DownloadInfo downloadInfo, @NonNull final File file, final boolean clickNetworkPermit, final int[] interceptedFlag) {
        final IDownloadFileUriProvider downloadFileUriProvider = Downloader.getInstance(context).getDownloadFileUriProvider(downloadInfo.getId());
        final String authority = AppDownloadConfig.getInstance().getFileProviderAuthority();
        final Uri fileUri = getFileUri(downloadInfo.getId(), downloadFileUriProvider, context, authority, file);
        if (fileUri == null) {
            return null;
        }
        final Intent intent = new Intent(XorStringDecoder.xorDecrypt("", ""));
        // Content URIs from FileProvider need a read grant from API 24 onward, or the installer
        // cannot open the file.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(fileUri, XorStringDecoder.xorDecrypt("", ""));
        final DownloadEventReporter eventReporter = AppDownloadConfig.getInstance().getEventReporter();
        boolean intercepted;
        // The event reporter votes first, but a per-download notification listener, when present,
        // replaces that vote. For example, reporter true and listener false gives no interception.
        if (eventReporter != null) {
            intercepted = eventReporter.interceptAfterNotificationSuccess(downloadInfo.getId(), clickNetworkPermit);
        }
        else {
            intercepted = false;
        }
        final IDownloadNotificationEventListener downloadNotificationEventListener = Downloader.getInstance(context).getDownloadNotificationEventListener(downloadInfo.getId());
        if (downloadNotificationEventListener != null) {
            intercepted = downloadNotificationEventListener.interceptAfterNotificationSuccess(clickNetworkPermit);
        }
        interceptedFlag[0] = (intercepted ? 1 : 0);
        if (intercepted) {
            return null;
        }
        return intent;
    }

    /**
     * Returns null for an empty path or name or a missing file; otherwise it logs the path and
     * byte length and parses the file through the cached lookup.
     */
    public static PackageInfo getPackageInfoFromPath(final Context context, final DownloadInfo downloadInfo, final String savePath, final String name) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return null;
        }
        final File file = new File(savePath, name);
        if (!file.exists()) {
            return null;
        }
        Log.e(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + file.getPath() + XorStringDecoder.xorDecrypt("", "") + file.length());
        return getApkPackageInfo(downloadInfo, file);
    }

    /**
     * Without a DownloadInfo the archive is parsed every time. With one, the first parse is stored
     * on it and reused by later calls even if the file changes; a null parse stores null, so the
     * next call parses again.
     */
    public static PackageInfo getApkPackageInfo(DownloadInfo downloadInfo, final File file) {
        if (downloadInfo == null) {
            return ApkPackageUtils.getArchivePackageInfo(DownloadComponentManager.getAppContext(), file, getPackageInfoFlags());
        }
        final PackageInfo packageInfo = downloadInfo.getPackageInfo();
        PackageInfo archivePackageInfo = packageInfo;
        if (packageInfo == null) {
            archivePackageInfo = ApkPackageUtils.getArchivePackageInfo(DownloadComponentManager.getAppContext(), file, getPackageInfoFlags());
            downloadInfo.setPackageInfo(archivePackageInfo);
        }
        return archivePackageInfo;
    }

    /**
     * Resolution order: the per-download provider, else the global AppFileUriProvider, then a
     * fallback. Exceptions from either provider count as null and lead to the fallback.
     */
    public static Uri getFileUri(int id, final IDownloadFileUriProvider downloadFileUriProvider, final Context context, final String authority, final File file) {
        Uri uriForFile = null;
        if (downloadFileUriProvider != null) {
            try {
                uriForFile = downloadFileUriProvider.getUriForFile(authority, file.getAbsolutePath());
            }
            catch (Throwable t) {
                uriForFile = null;
            }
        }
        else {
            final AppFileUriProvider fileUriProvider = AppDownloadConfig.getInstance().getFileUriProvider();
            if (fileUriProvider != null) {
                try {
                    uriForFile = fileUriProvider.getUriForFile(id, authority, file.getAbsolutePath());
                }
                catch (Throwable t) {
                    uriForFile = null;
                }
            }
        }
        // The fallback uses FileProvider on API 24+ when an authority is set, and a plain file Uri
        // otherwise; if FileProvider throws, the method returns null.
        if (uriForFile == null) {
            try {
                if (Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(authority)) {
                    uriForFile = FileProvider.getUriForFile(context, authority, file);
                }
                else {
                    uriForFile = Uri.fromFile(file);
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return uriForFile;
    }

    /**
     * Uses the precise formatting path of formatByteSize.
     */
    public static String formatBytes(final long size) {
        return formatByteSize(size, true);
    }

    /**
     * Divides by the unit size only when it is above 1 and picks one of two DecimalFormat patterns
     * depending on the unit. The unit is appended with no space.
     */
    private static String formatSizeUnit(final long size, final long unitSize, final String unit) {
        double value = size;
        if (unitSize > 1L) {
            value = (double) size / unitSize;
        }
        final StringBuilder sb = new StringBuilder();
        String formatted;
        if (XorStringDecoder.xorDecrypt("", "").equals(unit)) {
            formatted = new DecimalFormat(XorStringDecoder.xorDecrypt("", "")).format(value);
        }
        else {
            formatted = new DecimalFormat(XorStringDecoder.xorDecrypt("", "")).format(value);
        }
        sb.append(formatted);
        sb.append(unit);
        return sb.toString();
    }

    /**
     * Same scaling as formatSizeUnit, but a space goes between number and unit. The second pattern
     * is used when precise is set or the unit matches either of two constants.
     */
    private static String formatSizeUnitSpaced(final long size, final long unitSize, final String unit, final boolean precise) {
        double value = size;
        if (unitSize > 1L) {
            value = (double) size / unitSize;
        }
        final StringBuilder sb = new StringBuilder();
        String formatted;
        if (!precise && !XorStringDecoder.xorDecrypt("", "").equals(unit) && !XorStringDecoder.xorDecrypt("", "").equals(unit)) {
            formatted = new DecimalFormat(XorStringDecoder.xorDecrypt("", "")).format(value);
        }
        else {
            formatted = new DecimalFormat(XorStringDecoder.xorDecrypt("", "")).format(value);
        }
        sb.append(formatted);
        sb.append(" ");
        sb.append(unit);
        return sb.toString();
    }

    /**
     * Scans units from largest to smallest and formats with the first one not larger than the
     * size. For example, 1536 skips TiB, GiB and MiB, matches 1024, and formats 1.5. Because the
     * last unit is 1 and smaller sizes return early, the loop always sets result.
     */
    public static String formatByteSize(long size, final boolean precise) {
        final long[] unitSizes = { 1099511627776L, 1073741824L, 1048576L, 1024L, 1L };
        final String[] units = { XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") };
        if (size < 1L) {
            return XorStringDecoder.xorDecrypt("", "") + units[4];
        }
        int index = 0;
        String result = null;
        while (index < 5) {
            final long unitSize = unitSizes[index];
            if (size >= unitSize) {
                result = formatSizeUnitSpaced(size, unitSize, units[index], precise);
                break;
            }
            ++index;
        }
        return result;
    }

    /**
     * Returns an empty string when the setting or its JSON object is missing. An empty configured
     * message is returned unchanged.
     */
    public static String buildCustomMessage(final String text, final DownloadSetting downloadSetting) {
        if (downloadSetting != null) {
            final JSONObject optJSONObject = downloadSetting.optJSONObject(XorStringDecoder.xorDecrypt("", ""));
            if (optJSONObject != null) {
                String message = optJSONObject.optString(XorStringDecoder.xorDecrypt("", ""));
                // A leading marker character is removed before the message is combined with text.
                if (!TextUtils.isEmpty(message) && message.startsWith(XorStringDecoder.xorDecrypt("", ""))) {
                    message = message.substring(1);
                }
                if (!TextUtils.isEmpty(message)) {
                    // Without the placeholder, text is appended to the message. With it,
                    // String.format fills it in, and a format failure leaves the template as it
                    // is.
                    if (!message.contains(XorStringDecoder.xorDecrypt("", ""))) {
                        message = StringJoiner.concat(message, text);
                    }
                    else {
                        try {
                            message = String.format(message, text);
                        }
                        catch (Throwable t) {}
                    }
                    // Longer messages keep their last 255 characters; for example, a 300-character
                    // message becomes substring(45).
                    if (message.length() > 255) {
                        return message.substring(message.length() - 255);
                    }
                }
                return message;
            }
        }
        return "";
    }

    /**
     * Returns an empty string for an empty url. keepGivenName prefers fileName over the URL's last
     * segment, and the other mode reverses that; a segment containing a rejected substring is
     * never used, and a constant default name is used when neither candidate remains.
     */
    public static String resolveFileName(final String url, final String fileName, final String mimeType, final boolean keepGivenName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        final Uri uri = Uri.parse(url);
        String urlSegment = "";
        String lastPathSegment;
        if (keepGivenName) {
            if (TextUtils.isEmpty(fileName)) {
                if (!TextUtils.isEmpty(uri.getLastPathSegment()) && !uri.getLastPathSegment().contains(XorStringDecoder.xorDecrypt("", ""))) {
                    lastPathSegment = uri.getLastPathSegment();
                }
                else {
                    lastPathSegment = XorStringDecoder.xorDecrypt("", "");
                }
            }
            else {
                lastPathSegment = fileName;
            }
        }
        else {
            if (!TextUtils.isEmpty(uri.getLastPathSegment()) && !uri.getLastPathSegment().contains(XorStringDecoder.xorDecrypt("", ""))) {
                urlSegment = uri.getLastPathSegment();
            }
            if (!TextUtils.isEmpty(urlSegment)) {
                lastPathSegment = urlSegment;
            }
            else if (!TextUtils.isEmpty(fileName)) {
                lastPathSegment = fileName;
            }
            else {
                lastPathSegment = XorStringDecoder.xorDecrypt("", "");
            }
        }
        // For the default MIME type, a name without the expected suffix is rebuilt through
        // StringJoiner.join; any other name is returned as it is.
        if (isDefaultValue(mimeType) && !lastPathSegment.endsWith(XorStringDecoder.xorDecrypt("", ""))) {
            return StringJoiner.join("", "", StringJoiner.builderOf(lastPathSegment));
        }
        return lastPathSegment;
    }

    /**
     * Skips activities already finishing; any exception from finish is logged and swallowed.
     */
    public static void finishActivity(final Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void reportInstallResult(final DownloadInfo downloadInfo, final boolean clickNetworkPermit, final int result) {
        sendInstallEvent(downloadInfo, clickNetworkPermit, result);
    }

    /**
     * Rebuilds and resubmits a download task from stored DownloadInfo with restartTask set.
     * onlyWifi is the OR of the stored flag and the argument, and the settings string becomes null
     * when it is empty or invalid JSON.
     */
    public static void enqueueAppDownload(final DownloadInfo downloadInfo, final boolean networkResumed, final boolean onlyWifi) {
        AppDownloadConfig.getInstance().addDownloadTask(new AppTaskBuilder(DownloadComponentManager.getAppContext(), downloadInfo.getUrl()).title(downloadInfo.getTitle()).name(downloadInfo.getName()).savePath(downloadInfo.getSavePath()).showNotification(downloadInfo.isShowNotification()).autoInstallWithoutNotification(downloadInfo.isAutoInstallWithoutNotification()).onlyWifi(downloadInfo.isOnlyWifi() || onlyWifi).extra(downloadInfo.getExtra()).mimeType(downloadInfo.getMimeType()).extraHeaders(downloadInfo.getExtraHeaders()).restartTask(true).retryCount(downloadInfo.getRetryCount()).backUpUrlRetryCount(downloadInfo.getBackUpUrlRetryCount()).backUpUrls(downloadInfo.getBackUpUrls()).minProgressTimeMsInterval(downloadInfo.getMinProgressTimeMsInterval()).maxProgressCount(downloadInfo.getMaxProgressCount()).networkResumed(networkResumed).needHttpsToHttpRetry(downloadInfo.isNeedHttpsToHttpRetry()).packageName(downloadInfo.getPackageName()).md5(downloadInfo.getMd5()).expectFileLength(downloadInfo.getExpectFileLength()).needDefaultHttpServiceBackUp(downloadInfo.isNeedDefaultHttpServiceBackUp()).needReuseFirstConnection(downloadInfo.isNeedReuseFirstConnection()).needIndependentProcess(downloadInfo.isNeedIndependentProcess()).enqueueType(downloadInfo.getEnqueueType()).force(downloadInfo.isForce()).headConnectionAvailable(downloadInfo.isHeadConnectionAvailable()).needRetryDelay(downloadInfo.isNeedRetryDelay()).retryDelayTimeArray(downloadInfo.getRetryDelayTimeArray()).downloadSettings(parseJsonObject(downloadInfo.getDownloadSettingString())).iconUrl(downloadInfo.getIconUrl()).executorGroup(downloadInfo.getExecutorGroup()).autoInstall(downloadInfo.isAutoInstall()));
    }

    /**
     * Compares a color resource with the first of two attributes read from a style, and returns
     * false on a null context or any failure. The TypedArray is recycled in finally, even when the
     * comparison throws.
     */
    public static boolean isStyledColorMatched(final Context context) {
        if (context == null) {
            return false;
        }
        TypedArray styledAttributes = null;
        try {
            final int color = context.getResources().getColor(ResourceIds.getColorResId());
            styledAttributes = context.obtainStyledAttributes(ResourceIds.getStyleResId(), new int[] { ResourceIds.getPrimaryAttrId(), ResourceIds.getSecondaryAttrId() });
            return color == styledAttributes.getColor(0, 0);
        }
        catch (Throwable t) {
            return false;
        }
        finally {
            if (styledAttributes != null) {
                try {
                    styledAttributes.recycle();
                }
                catch (Throwable t2) {}
            }
        }
    }

    /**
     * Returns null for empty or unparsable input instead of throwing, so callers can pass the
     * result straight to builder methods.
     */
    private static JSONObject parseJsonObject(final String str) {
        JSONObject jsonObject;
        if (!TextUtils.isEmpty(str)) {
            try {
                jsonObject = new JSONObject(str);
            }
            catch (Throwable t) {
                jsonObject = null;
            }
        }
        else {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The setting defaults to 1, which disables this path, so the service is used only when the
     * setting holds another value. At least one of the ValueDefaults checks must pass, and the
     * target service must exist.
     */
    public static boolean launchInstallService(final Context context, final int id, final File file) {
        if (DownloadSetting.obtain(id).optInt(XorStringDecoder.xorDecrypt("", ""), 1) == 1) {
            return false;
        }
        if (!ValueDefaults.isInstallServiceAvailable() && !ValueDefaults.isInstallServiceFallbackAvailable()) {
            return false;
        }
        // Returns true as soon as startService does not throw; whether the install later succeeds
        // is not checked.
        if (SystemUtils.checkServiceExists(context, XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""))) {
            final Intent intent = new Intent();
            intent.setComponent(new ComponentName(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "")));
            final Bundle bundle = new Bundle();
            bundle.putInt(XorStringDecoder.xorDecrypt("", ""), 0);
            bundle.putInt(XorStringDecoder.xorDecrypt("", ""), 256);
            bundle.putString(XorStringDecoder.xorDecrypt("", ""), file.getPath());
            bundle.putString(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            intent.putExtras(bundle);
            try {
                context.startService(intent);
                return true;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Passes true so that an unknown stored version falls back to inspecting the downloaded file.
     */
    public static boolean isInstalledUpToDate(final Context context, final DownloadInfo downloadInfo) {
        return isInstalledVersionCurrent(context, downloadInfo, true);
    }

    /**
     * Acts only when the parsed package differs from the expected one, so a null PackageInfo never
     * intercepts. The mismatch is reported as event 8 to the global reporter first, which may stop
     * it; then the per-download listener is notified, and an ExtendedDownloadDepend decides.
     */
    public static boolean interceptPackageMismatch(final Context context, final DownloadInfo downloadInfo, final PackageInfo packageInfo) {
        if (packageInfo != null && !packageInfo.packageName.equals(downloadInfo.getPackageName())) {
            final DownloadEventReporter eventReporter;
            if ((eventReporter = AppDownloadConfig.getInstance().getEventReporter()) != null) {
                eventReporter.onNotificationEvent(downloadInfo.getId(), 8, downloadInfo.getPackageName(), packageInfo.packageName, "");
                if (eventReporter.isEventIntercepted()) {
                    return true;
                }
            }
            final IDownloadNotificationEventListener downloadNotificationEventListener;
            if ((downloadNotificationEventListener = Downloader.getInstance(context).getDownloadNotificationEventListener(downloadInfo.getId())) != null) {
                downloadNotificationEventListener.onNotificationEvent(8, downloadInfo, packageInfo.packageName, "");
                final DownloadDepend downloadDepend = AppDownloadConfig.getInstance().getDownloadDepend();
                if (downloadDepend instanceof ExtendedDownloadDepend && ((ExtendedDownloadDepend) downloadDepend).isPackageMismatchIntercepted()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records the APK's versionCode on the download as a side effect and returns false when the
     * package is not installed. strictlyOlder, or the setting equal to 1, uses < and otherwise <=.
     * For example, APK 5 against installed 5 gives false when strict and true by default.
     */
    public static boolean isApkVersionSuperseded(final Context context, final DownloadInfo downloadInfo, final PackageInfo packageInfo, final boolean strictlyOlder) {
        if (packageInfo == null) {
            return false;
        }
        final String packageName = packageInfo.packageName;
        final int versionCode = packageInfo.versionCode;
        if (downloadInfo != null) {
            downloadInfo.setAppVersionCode(versionCode);
        }
        PackageInfo installedPackageInfo;
        try {
            installedPackageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
        }
        catch (PackageManager.NameNotFoundException ex) {
            installedPackageInfo = null;
        }
        if (installedPackageInfo == null) {
            return false;
        }
        final int installedVersionCode = installedPackageInfo.versionCode;
        if (strictlyOlder) {
            return versionCode < installedVersionCode;
        }
        if (downloadInfo != null && DownloadSetting.obtain(downloadInfo.getId()).optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1) {
            return versionCode < installedVersionCode;
        }
        return versionCode <= installedVersionCode;
    }

    /**
     * Returns false on a null context or any exception, including a null downloadInfo.
     */
    public static boolean matchesInstalledPackage(final Context context, final DownloadInfo downloadInfo, final String packageName) {
        if (context == null) {
            return false;
        }
        try {
            final File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            boolean matched = false;
            // With the APK gone, only the package name and versionCode cached by installApkFile
            // can prove a match, and only when that bug-fix setting is on; otherwise the result is
            // false.
            if (!file.exists()) {
                PackageInfo packageInfo = null;
                if (DownloadSetting.obtain(downloadInfo.getId()).optBugFix(XorStringDecoder.xorDecrypt("", ""))) {
                    final String cachedPackageName = DownloadUtils.getString(downloadInfo.getTempCacheData().get(XorStringDecoder.xorDecrypt("", "")), null);
                    final int cachedVersionCode = DownloadUtils.getInt(downloadInfo.getTempCacheData().get(XorStringDecoder.xorDecrypt("", "")), 0);
                    if (cachedPackageName == null) {
                        return false;
                    }
                    if (TextUtils.isEmpty(cachedPackageName)) {
                        return false;
                    }
                    if (!cachedPackageName.equals(packageName)) {
                        return false;
                    }
                    try {
                        packageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
                    }
                    catch (PackageManager.NameNotFoundException ex) {}
                    // A match needs the cached versionCode to equal the installed one exactly; a
                    // missing package also gives false.
                    if (packageInfo == null || cachedVersionCode != packageInfo.versionCode) {
                        return false;
                    }
                    matched = true;
                }
                return matched;
            }
            Log.e(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") + downloadInfo.getName() + XorStringDecoder.xorDecrypt("", "") + file.length() + XorStringDecoder.xorDecrypt("", "") + downloadInfo.getUrl());
            // With the file present, it is parsed and must name the same package and have the same
            // versionCode as the installed copy.
            final PackageInfo apkPackageInfo = getApkPackageInfo(downloadInfo, file);
            if (apkPackageInfo == null) {
                return false;
            }
            if (!apkPackageInfo.packageName.equals(packageName)) {
                return false;
            }
            final int versionCode = apkPackageInfo.versionCode;
            PackageInfo installedPackageInfo = null;
            try {
                installedPackageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
            }
            catch (PackageManager.NameNotFoundException ex2) {}
            if (installedPackageInfo != null && versionCode == installedPackageInfo.versionCode) {
                matched = true;
            }
            return matched;
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
            return false;
        }
    }

    /**
     * With no stored version and checkDownloadedFile set, the downloaded file decides. Otherwise
     * the stored version is compared with the installed one, using < when the setting is 1 and <=
     * by default, so a stored 0 counts as current whenever the package is installed.
     */
    public static boolean isInstalledVersionCurrent(final Context context, final DownloadInfo downloadInfo, boolean checkDownloadedFile) {
        if (downloadInfo == null) {
            return false;
        }
        final String packageName = downloadInfo.getPackageName();
        final int appVersionCode = downloadInfo.getAppVersionCode();
        if (appVersionCode <= 0 && checkDownloadedFile) {
            return isDownloadedApkInstalled(context, downloadInfo);
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
        }
        catch (PackageManager.NameNotFoundException ex) {}
        if (packageInfo == null) {
            return false;
        }
        if (DownloadSetting.obtain(downloadInfo.getId()).optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1) {
            return appVersionCode < packageInfo.versionCode;
        }
        return appVersionCode <= packageInfo.versionCode;
    }

    /**
     * An exact match on the stored package name wins. Otherwise, if a file name is known, the APK
     * or the cached data must match the installed package; an empty packageName is never a target.
     */
    public static boolean isTargetPackage(final DownloadInfo downloadInfo, final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!TextUtils.isEmpty(downloadInfo.getPackageName()) && packageName.equals(downloadInfo.getPackageName())) {
            return true;
        }
        if (!TextUtils.isEmpty(downloadInfo.getName())) {
            final Context appContext = DownloadComponentManager.getAppContext();
            boolean matched = false;
            if (matchesInstalledPackage(appContext, downloadInfo, packageName)) {
                matched = true;
            }
            return matched;
        }
        return false;
    }

    /**
     * Missing keys, empty input and invalid JSON all give false.
     */
    public static boolean isJsonFlagTrue(final String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            return new JSONObject(str).optBoolean(XorStringDecoder.xorDecrypt("", ""), false);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns its argument so that callers can store and return the result in one expression.
     */
    public static int setInstallResult(int result) {
        DownloadInstaller.installResult = result;
        return result;
    }

    /**
     * Same unit scan as formatByteSize, but formats through formatSizeUnit, which adds no space
     * before the unit.
     */
    public static String formatFileSize(final long size) {
        final long[] unitSizes = { 1099511627776L, 1073741824L, 1048576L, 1024L, 1L };
        final String[] units = { XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", "") };
        if (size < 1L) {
            return XorStringDecoder.xorDecrypt("", "") + units[4];
        }
        int index = 0;
        String result = null;
        while (index < 5) {
            final long unitSize = unitSizes[index];
            if (size >= unitSize) {
                result = formatSizeUnit(size, unitSize, units[index]);
                break;
            }
            ++index;
        }
        return result;
    }

    public static String getDefaultDownloadPath() {
        return DownloadUtils.getDownloadPath();
    }

    /**
     * The channel field is assigned before the system call, so if createNotificationChannel
     * throws, the failure is only logged and not retried. The channel is silent and shows no
     * badge, and the same channel id is returned whether or not creation succeeded.
     */
    @TargetApi(26)
    public static String createInstallNotificationChannel(@NonNull final Context context) {
        try {
            if (DownloadInstaller.notificationChannel == null) {
                (DownloadInstaller.notificationChannel = new NotificationChannel(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), NotificationManager.IMPORTANCE_DEFAULT)).setSound(null, null);
                DownloadInstaller.notificationChannel.setShowBadge(false);
                ((NotificationManager) context.getSystemService(XorStringDecoder.xorDecrypt("", ""))).createNotificationChannel(DownloadInstaller.notificationChannel);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return XorStringDecoder.xorDecrypt("", "");
    }

    /**
     * The payload holds 1 or 2 for clickNetworkPermit true or false, the result code, and the
     * parsed file package name, which may be null if parsing never succeeded.
     */
    private static void sendInstallEvent(final DownloadInfo downloadInfo, final boolean clickNetworkPermit, final int result) {
        if (downloadInfo == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(XorStringDecoder.xorDecrypt("", ""), clickNetworkPermit ? 1 : 2);
            jsonObject.put(XorStringDecoder.xorDecrypt("", ""), result);
            jsonObject.put(XorStringDecoder.xorDecrypt("", ""), downloadInfo.getFilePackageName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        DownloadComponentManager.getEventListener().onEvent(downloadInfo.getId(), XorStringDecoder.xorDecrypt("", ""), jsonObject);
    }

    /**
     * Non-strict comparison: an APK with the same versionCode as the installed copy counts as not
     * newer, unless the per-download setting makes it strict.
     */
    public static boolean isNotNewerThanInstalled(final Context context, final DownloadInfo downloadInfo, final PackageInfo packageInfo) {
        return isApkVersionSuperseded(context, downloadInfo, packageInfo, false);
    }

    /**
     * True when the first flag is true, or when the second flag is present and false; it defaults
     * to true, so a missing key does not skip. Empty input and invalid JSON give false.
     */
    public static boolean shouldSkipInstall(final String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            final JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.optBoolean(XorStringDecoder.xorDecrypt("", ""), false)) {
                return true;
            }
            return !jsonObject.optBoolean(XorStringDecoder.xorDecrypt("", ""), true);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Used by the interceptor callback to run the real install without re-entering requestInstall.
     */
    public static int installDownloadNow(final Context context, final int id, final boolean clickNetworkPermit) {
        return handleInstallRequest(context, id, clickNetworkPermit);
    }

    /**
     * Always returns a new mutable list with the same two fixed entries.
     */
    public static List<String> listPreferredPackages() {
        final ArrayList<String> list = new ArrayList<String>(2);
        list.add(XorStringDecoder.xorDecrypt("", ""));
        list.add(XorStringDecoder.xorDecrypt("", ""));
        return list;
    }

    /**
     * Parses the downloaded file and tests it non-strictly against the installed version; missing
     * inputs or a missing file give false.
     */
    public static boolean isDownloadedApkInstalled(final Context context, final DownloadInfo downloadInfo) {
        if (context != null && downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getSavePath()) && !TextUtils.isEmpty(downloadInfo.getName())) {
            final PackageInfo packageInfoFromPath = getPackageInfoFromPath(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
            return isNotNewerThanInstalled(context, downloadInfo, packageInfoFromPath);
        }
        return false;
    }

    /**
     * A positive stored version is returned without touching the file. Otherwise the file is
     * parsed, and its versionCode is cached on the download. Any failure gives 0.
     */
    public static int getApkVersionCode(final Context context, final DownloadInfo downloadInfo) {
        if (context != null && downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getSavePath()) && !TextUtils.isEmpty(downloadInfo.getName())) {
            final int appVersionCode = downloadInfo.getAppVersionCode();
            if (appVersionCode > 0) {
                return appVersionCode;
            }
            try {
                final PackageInfo packageInfoFromPath = getPackageInfoFromPath(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
                if (packageInfoFromPath != null) {
                    final int versionCode = packageInfoFromPath.versionCode;
                    downloadInfo.setAppVersionCode(versionCode);
                    return versionCode;
                }
            }
            catch (Throwable t) {}
        }
        return 0;
    }

    /**
     * Empty or null input is never the default value.
     */
    public static boolean isDefaultValue(final String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.equals(XorStringDecoder.xorDecrypt("", ""));
    }
}
