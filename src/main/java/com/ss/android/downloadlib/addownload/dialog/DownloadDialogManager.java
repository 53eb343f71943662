/*
 * Shows a reminder dialog for an ad-downloaded package whose file is finished but not installed,
 * with buttons to continue or dismiss. Download records live in a CopyOnWriteArrayList that is
 * loaded from and saved to AdRecordStore. show() checks a settings switch and the shown flag, and
 * findDownloadInfo picks the newest qualifying finished download. tryShowDialog then weighs that
 * download against the stored records and calls startShowDialog. startShowDialog clears the
 * records, shows the dialog through the SDK dialog factory, and marks it as shown. referUrl holds
 * the current dialog's value for isCurrentUrl and clearUrl.
 */
package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ss.android.download.api.config.DialogFactory;
import com.ss.android.download.api.model.DialogModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.AdDownloadActions;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.AdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadLogger;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.security.tamper.XorStringDecoder;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DownloadDialogManager {

    private static final String TAG = "";

    /**
     * Created on the first getInstance call.
     */
    private static DownloadDialogManager instance;

    private AdRecordStore recordStore;

    /**
     * Set only by startShowDialog and never cleared in this class, so show() returns false for the
     * rest of this instance's life once any dialog has started.
     */
    private boolean dialogShown = false;

    /**
     * 下载中的广告任务集合
     */
    @NonNull
    private CopyOnWriteArrayList<AdRecord> downloadRecords;

    /**
     * 弹窗当前的url
     */
    private String referUrl;

    /**
     * Fills the in-memory list from the record store when the instance is built.
     */
    private DownloadDialogManager() {
        recordStore = new AdRecordStore();
        downloadRecords = recordStore.loadRecords(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "")
        );
    }

    public static DownloadDialogManager getInstance() {
        if (instance == null) {
            instance = new DownloadDialogManager();
        }
        return instance;
    }

    public interface ContinueCallback {
        void onContinue();
    }

    /**
     * 显示下载弹窗
     *
     * @param context  上下文
     * @param adRecord 当前直接找到的apk广告下载信息
     * @param callback 弹窗事件回调
     */
    private void showDialog(Context context, AdRecord adRecord, ContinueCallback callback,
                            boolean showHint) {


        // When no cached ad model exists for the record's adId, the dialog is skipped with only an
        // error log. Records that tryShowDialog builds from a DownloadInfo carry adId 0.
        DownloadAdRecord downloadAdRecord = DownloadModelCache.getInstance().getAdModel(adRecord.adId);
        if (downloadAdRecord == null) {
            AdLogger.getInstance().logError(
                    XorStringDecoder.decode("", "")
            );
            return;
        }
        DialogFactory dialogFactory = AdSdkContext.getDialogFactory();
        // showHint chooses the title and the negative button text. Without a hint, the negative
        // text is formatted with the host app's label. The message uses logTag, or a fallback
        // string when logTag is empty.
        dialogFactory.showAlertDialog(new DialogModel.DialogModelBuilder(context)
                .setTitle((showHint ? XorStringDecoder.decode("", "")
                        : XorStringDecoder.decode("", "")))
                .setMessage(String.format(XorStringDecoder.decode("", ""),
                        TextUtils.isEmpty(adRecord.logTag)
                                ? XorStringDecoder.decode("", "") : adRecord.logTag))
                .setPositiveButtonText(XorStringDecoder.decode("", ""))
                .setNegativeButtonText(showHint ?
                        XorStringDecoder.decode("", "") :
                        String.format(XorStringDecoder.decode("", ""),
                                context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes))
                )
                .setCancelable(false)
                .setIcon(AdDataUtils.getAppIcon(context, adRecord.packageName))
                .setListener(new DialogModel.DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        AdEventSender.getInstance().sendLabelOnlyEvent(
                                XorStringDecoder.decode("", ""), downloadAdRecord);
                        // The positive click continues the download by its id, narrowed from long
                        // to int for AppDownloadConfig.
                        AppDownloadConfig.continueDownload(context, (int) adRecord.downloadId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        AdEventSender.getInstance().sendLabelOnlyEvent(
                                XorStringDecoder.decode("", ""), downloadAdRecord);
                        if (callback != null) {
                            callback.onContinue();
                        }
                        // An empty argument always resets referUrl, because clearUrl compares only
                        // when the argument is non-empty.
                        clearUrl("");
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        clearUrl("");
                    }
                }).setType(1).build());
        AdEventSender.getInstance().sendLabelOnlyEvent(XorStringDecoder.decode("", ""), downloadAdRecord);
        // referUrl takes the record's appName after the dialog request and the shown event.
        referUrl = adRecord.appName;
    }

    /**
     * 尝试显示下载弹窗
     *
     * @param activity 上下文
     * @param info     DownloadInfo
     * @param callback 弹窗事件回调
     */
    private boolean tryShowDialog(Activity activity, DownloadInfo info, boolean isHint,
                                  ContinueCallback callback) {
        // Returns whether a dialog was started. Any exception is printed and treated as not shown.
        try {
            // 如果本地数据为空，并且不存在DownloadInfo则返回
            if (info == null && downloadRecords.isEmpty()) {
                return false;
            }

            if (activity == null || activity.isFinishing()) {
                return false;
            }
            boolean show = false;
            // With no stored records, the DownloadInfo is shown alone, wrapped in a record whose
            // adId and extId are 0.
            if (info != null && downloadRecords.isEmpty()) {
                AdRecord adRecord = new AdRecord(info.getId(), 0, 0, info.getPackageName(),
                        info.getTitle(), null, info.getTargetFilePath());
                startShowDialog(activity, adRecord, isHint, callback);
                return true;
            } else {
                // Otherwise the records are scanned newest first, from the end of the list. The
                // first record whose appName is not an installed package and whose packageName is
                // a valid file is compared with the DownloadInfo's file by modification time. The
                // newer file wins, and a tie goes to the record. For example, a record file at
                // 2000 ms and an info file at 1500 ms shows the record. A null info compares as
                // time 0.
                long downloadedTime = 0;
                if (info != null) {
                    File file = new File(info.getTargetFilePath());
                    downloadedTime = file.lastModified();
                }
                ListIterator<AdRecord> iterator = downloadRecords.listIterator(downloadRecords.size());
                while (iterator.hasPrevious()) {
                    AdRecord record = iterator.previous();
                    if (record != null) {
                        if (!AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), record.appName)
                                && AdDataUtils.isFileValid(record.packageName)) {
                            File file = new File(record.packageName);
                            long sourceDownloadedTime = file.lastModified();
                            if (sourceDownloadedTime >= downloadedTime) {
                                startShowDialog(activity, record, isHint, callback);
                            } else {
                                AdRecord ad = new AdRecord(info.getId(), 0, 0, info.getPackageName(),
                                        info.getTitle(), null, info.getTargetFilePath());
                                startShowDialog(activity, ad, isHint, callback);
                            }
                            // Only one dialog is started per call, even if several records
                            // qualify.
                            show = true;
                            break;
                        }
                    }
                }
            }
            DownloadLogger.log(TAG, XorStringDecoder.decode("", "") + show, null);
            return show;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the successful download of a fixed mime type whose package is not installed, whose
     * file is valid, and whose extra JSON has a required key, choosing the one modified latest.
     * Returns null when the settings switch is 0 (also its default), when nothing qualifies, or
     * when an error occurs.
     */
    public DownloadInfo findDownloadInfo(Context context) {
        DownloadInfo resultInfo = null;
        try {
            AdDownloadActions facade = AdDownloadActions.getInstance(context);
            long lastActiveTime = facade.getLastActiveTime();
            if (AdSdkContext.getSettings().optInt(
                    XorStringDecoder.decode("", ""), 0) == 0) {
                return null;
            }
            Downloader downloader = Downloader.getInstance(context);
            List<DownloadInfo> downloadInfos = downloader.getSuccessedDownloadInfosWithMimeType(
                    XorStringDecoder.decode("", ""));
            // 如果DownloadInfo为空则返回
            if (downloadInfos == null || downloadInfos.isEmpty()) {
                return null;
            }
            long maxDownloadTime = 0;
            for (DownloadInfo tempInfo : downloadInfos) {
                if (tempInfo != null
                        && !AdDataUtils.isPackageInstalled(context, tempInfo.getPackageName())
                        && AdDataUtils.isFileValid(tempInfo.getTargetFilePath())) {
                    File file = new File(tempInfo.getTargetFilePath());
                    long downloadedTime = file.lastModified();
                    // startShowDialog updates the last active time, so files finished before the
                    // latest dialog are skipped here.
                    if (downloadedTime < lastActiveTime) {
                        continue;
                    }
                    if (tempInfo.getExtra() == null) {
                        continue;
                    }
                    try {
                        JSONObject extra = new JSONObject(tempInfo.getExtra());
                        if (!extra.has(XorStringDecoder.decode("", ""))) {
                            continue;
                        }
                        // 每个DownloadInfo需要依次比对，取最后一个更新的
                        if (maxDownloadTime != 0 && downloadedTime <= maxDownloadTime) {
                            continue;
                        }
                        maxDownloadTime = downloadedTime;
                        resultInfo = tempInfo;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultInfo;
    }

    /**
     * 将本次下载的任务添加到集合中
     *
     * @param downloadId    downloadId
     * @param adId          adId
     * @param extId         extId
     * @param packageName   packageName
     * @param appName       appName
     * @param logTag        logTag
     * @param filePath      filePath
     */
    public void addOrReplaceRecord(long downloadId, long adId, long extId, String packageName,
                                   String appName, String logTag, String filePath) {
        // Replaces the first record with the same adId in place, keeping its position, or appends
        // a new one. Either way the whole list is saved. Position matters because tryShowDialog
        // scans from the end.
        boolean replaced = false;
        for (int i = 0; i < downloadRecords.size(); i++) {
            AdRecord record = downloadRecords.get(i);
            if (record != null && record.adId == adId) {
                AdRecord newRecord = new AdRecord(downloadId, adId, extId, packageName,
                        appName, logTag, filePath);
                downloadRecords.set(i, newRecord);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            AdRecord record =
                    new AdRecord(downloadId, adId, extId, packageName, appName, logTag, filePath);
            downloadRecords.add(record);
        }
        recordStore.saveRecords(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", ""),
                downloadRecords);
    }


    /**
     * Clears both the in-memory and the persisted records, sets dialogShown, and updates the last
     * active time. This happens even when showDialog returns early without showing anything.
     */
    public void startShowDialog(Context context, AdRecord adRecord, boolean showHint,
                                ContinueCallback callback) {
        downloadRecords.clear();
        showDialog(context, adRecord, callback, showHint);
        dialogShown = true;
        AdDownloadActions.getInstance(context).updateLastActiveTime();
        recordStore.removeRecords(
                XorStringDecoder.decode("", ""),
                XorStringDecoder.decode("", "")
        );
        DownloadLogger.log(TAG, XorStringDecoder.decode("", ""), null);
    }

    /**
     * Acts only when the settings value is exactly 1 (default 0). A model that is not yet paused
     * and has the new-activity flag is marked paused before the finish dialog starts, so repeat
     * calls for the same model start it once.
     */
    public void handleDownloadComplete(DownloadAdRecord model) {

        if (AdSdkContext.getSettings().optInt(
                XorStringDecoder.decode("", ""),
                0) != 1) {
            return;
        }
        if (!model.isPaused() && model.isNewActivityEnabled()) {
            model.setPaused(true);
            TTDelegateActivity.startDownloadFinishDialog(model);
        }
    }

    @MainThread
    public boolean show(Activity activity, boolean showHint, ContinueCallback callback) {
        if (AdSdkContext.getSettings().optInt(
                XorStringDecoder.decode("", ""))
                == 1) {
            return false;
        }
        if (dialogShown) {
            return false;
        }
        DownloadInfo downloadInfo = findDownloadInfo(activity);
        return tryShowDialog(activity, downloadInfo, showHint, callback);
    }

    /**
     * 判断外链是否是本次的url
     *
     * @param url url
     * @return 该url是否是本次的url
     */
    public boolean isCurrentUrl(String url) {
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(referUrl, url);
    }

    /**
     * 判断外链是否是本次的url，如果是则清楚
     *
     * @param url url
     */
    public void clearUrl(String url) {
        // A non-empty url clears referUrl only when it matches. An empty or null url clears it
        // unconditionally.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(referUrl, url)) {
            return;
        }
        referUrl = "";
    }
}
