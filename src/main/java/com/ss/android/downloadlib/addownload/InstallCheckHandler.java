/*
 * Schedules delayed install checks for finished downloads on the main thread and acts on them when
 * they fire. scheduleInstallCheck wraps the download in an AdRecord and sends message 200 in one
 * of two ways. Under one combination of settings and environment it uses a fixed delay with type
 * 2; otherwise it goes through a throttle that spaces successive checks. handleMessage passes the
 * record and type to handleDownloadEvent. That method starts installation only when the app is not
 * installed, the package is valid and DownloadDialogManager does not report it as the current URL.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.addownload.cache.AdRecord;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.addownload.dialog.DownloadDialogManager;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.helper.DownloadSettingHelper;
import com.ss.android.downloadlib.helper.MainThreadHandler;
import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.SystemUtils;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import org.json.JSONObject;

public class InstallCheckHandler implements MainThreadHandler.MessageCallback {
    private static final String EMPTY_STRING = "";
    private static InstallCheckHandler instance;
    private MainThreadHandler handler;
    /**
     * Time credited to the latest scheduled check. It can lie in the future, which pushes later
     * checks further back.
     */
    private long lastScheduleTime;

    private InstallCheckHandler() {
        MainThreadHandler mainThreadHandler = new MainThreadHandler(Looper.getMainLooper(), this);
        this.handler = mainThreadHandler;
    }

    public static InstallCheckHandler getInstance() {
        if (instance == null) {
            synchronized (InstallCheckHandler.class) {
                if (instance == null) {
                    instance = new InstallCheckHandler();
                }
            }
        }
        return instance;
    }

    private void handleDownloadEvent(AdRecord record, int type) {
        // Events are handled only when an interceptor is registered and declines to intercept;
        // otherwise the record is dropped.
        if (AdSdkContext.getInstallInterceptor() == null || AdSdkContext.getInstallInterceptor().shouldIntercept()) {
            return;
        }
        if (record == null) {
            return;
        }
        // Type 2 comes only from the fixed-delay path in scheduleInstallCheck. It reports code 4
        // when the app is installed and 5 otherwise; a failing JSON put leaves the code at -1.
        if (type == 2) {
            DownloadAdRecord model = DownloadModelCache.getInstance().getAdModel(record.adId);
            JSONObject extra = new JSONObject();
            int code = -1;
            try {
                extra.put(xorDecrypt("", ""), xorDecrypt("", ""));
                if (AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), record.appName)) {
                    extra.put(xorDecrypt("", ""), xorDecrypt("", ""));
                    code = 4;
                } else {
                    extra.put(xorDecrypt("", ""), xorDecrypt("", ""));
                    code = 5;
                }
            } catch (Exception e) {
            }
            BaseException exception = new BaseException(code, extra.toString());
            AdSdkContext.getErrorReporter().report(null, exception, code);
            AdEventSender.getInstance().sendLabelEventWithParams(xorDecrypt("", ""), xorDecrypt("", ""), extra, model);
        }
        // The checks run in order and each one ends with its own event: already installed, invalid
        // package name, and matching current dialog URL. Only a record that passes all three
        // starts installation, with the download id narrowed to int.
        if (AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), record.appName)) {
            AdEventSender.getInstance().sendEventById(xorDecrypt("", ""), record.adId);
            return;
        }
        if (!AdDataUtils.isValidPackage(record.packageName)) {
            AdEventSender.getInstance().sendEventById(xorDecrypt("", ""), record.adId);
            return;
        }
        if (DownloadDialogManager.getInstance().isCurrentUrl(record.appName)) {
            AdEventSender.getInstance().sendEventById(xorDecrypt("", ""), record.adId);
            return;
        }
        AdEventSender.getInstance().sendEventById(xorDecrypt("", ""), record.adId);
        AppDownloadConfig.startInstall(AdSdkContext.getContext(), (int) record.downloadId);
    }

    @Override
    public void handleMessage(Message message) {
        // 200 is the message code used for scheduled install checks
        if (message.what == 200) {
            handleDownloadEvent((AdRecord) message.obj, message.arg1);
        }
    }

    public void scheduleInstallCheck(@NonNull DownloadInfo downloadInfo, long adId, long id,
                                     String appName, String logExtra, String packageName, String url) {
        long delay;
        AdRecord adRecord = new AdRecord(downloadInfo.getId(), adId, id, appName, logExtra,
                packageName, url);
        DownloadSetting setting = DownloadSetting.obtain(downloadInfo.getId());
        // This branch needs the setting to be 0 (default 1), one of the two environments, and the
        // named service to exist.
        if (setting.optInt(xorDecrypt("", ""), 1) == 0
                && (ValueDefaults.isPrimaryEnv() || ValueDefaults.isSecondaryEnv())
                && SystemUtils.checkServiceExists(
                AdSdkContext.getContext(), xorDecrypt("", ""), xorDecrypt("", ""))) {
            Object cachedFlag = downloadInfo.getTempCacheData().get(xorDecrypt("", ""));
            // With the cached flag set, a type-2 message is sent after the configured delay
            // (default 60000) and the method returns, bypassing the global switch and the
            // throttle.
            if (DownloadUtils.getBoolean(cachedFlag, false)) {
                Message msg = this.handler.obtainMessage(200, adRecord);
                msg.arg1 = 2;
                this.handler.sendMessageDelayed(msg, setting.optInt(xorDecrypt("", ""),
                        60000));
                return;
            }
            // Without the flag, code 5 is reported and scheduling continues through the normal
            // path below.
            DownloadAdRecord model = DownloadModelCache.getInstance().getAdModel(adRecord.adId);
            JSONObject extra = new JSONObject();
            int code = -1;
            try {
                extra.put(xorDecrypt("", ""), xorDecrypt("", ""));
                extra.put(xorDecrypt("", ""), xorDecrypt("", ""));
                code = 5;
            } catch (Exception e) {
            }
            BaseException exception = new BaseException(code, extra.toString());
            AdSdkContext.getErrorReporter().report(null, exception, code);
            AdEventSender.getInstance().sendLabelEventWithParams(xorDecrypt("", ""), xorDecrypt("", ""), extra, model);
        }
        // Messages from the normal path keep arg1 at 0, so the type-2 report is skipped when they
        // fire.
        if (!DownloadSettingHelper.isGlobalEnabled()) {
            return;
        }
        long elapsed = System.currentTimeMillis() - this.lastScheduleTime;
        delay = DownloadSettingHelper.getIntervalMillis();
        long nextScheduleTime;
        // Example: timeout 10000, interval 2000 and a last check credited 4000 ago give wait 6000,
        // delay 8000 and lastScheduleTime at now plus 6000. An immediate second call then sees
        // elapsed -6000, so wait is 16000 and delay 18000, which spaces checks by the timeout.
        if (elapsed < DownloadSettingHelper.getTimeoutMillis()) {
            long wait = DownloadSettingHelper.getTimeoutMillis() - elapsed;
            delay += wait;
            nextScheduleTime = System.currentTimeMillis() + wait;
        } else {
            nextScheduleTime = System.currentTimeMillis();
        }
        this.lastScheduleTime = nextScheduleTime;
        this.handler.sendMessageDelayed(this.handler.obtainMessage(200, adRecord), delay);
    }
}
