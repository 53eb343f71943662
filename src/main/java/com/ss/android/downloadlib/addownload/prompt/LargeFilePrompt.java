/*
 * Decides whether to interrupt an ad download with a confirmation screen that shows how much of
 * the file is left, and reports the user's choice as events. The handler checks a series of
 * preconditions and reads the download's current and total bytes. When the total is at or under a
 * configured byte limit, it stores a listener in a static slot, starts TTDelegateActivity with
 * formatted text and marks the record. That listener is the only way this handler lets the
 * download go on.
 */
package com.ss.android.downloadlib.addownload.prompt;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.AdDownloadActions;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadProgressScaler;
import com.ss.android.downloadlib.addownload.dialog.PromptListener;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.helper.DownloadSettingHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.common.text.StringJoiner;
import app.security.tamper.XorStringDecoder;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LargeFilePrompt implements PromptHandler {

    /**
     * One slot shared by every instance and record; a newer prompt overwrites an older one, and
     * both callbacks clear it before sending their event.
     */
    private static PromptListener pendingListener;

    /**
     * The setting is in mebibytes with a default of 100, so the default limit is 100 * 1024 * 1024
     * = 104,857,600 bytes.
     */
    private int getMaxBytes(int triggerType) {
        DownloadSetting downloadSettings = DownloadSetting.obtain(triggerType);
        return downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 100) * 1024 * 1024;
    }

    public static PromptListener getPendingListener() {
        return pendingListener;
    }

    public static PromptListener setPendingListener(PromptListener pendingListener) {
        LargeFilePrompt.pendingListener = pendingListener;
        return pendingListener;
    }

    /**
     * Chooses the unit by size. 3,221,225,472 bytes gives the whole gibibyte count 3, and
     * 5,242,880 gives the whole mebibyte count 5, with fractions truncated. Anything under one
     * mebibyte becomes a float fraction, so 524,288 becomes 0.5 before the decimal pattern formats
     * it.
     */
    private static String formatSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat(XorStringDecoder.xorDecrypt("", ""));
        if (size >= (1024 * 1024 * 1024)) {
            StringBuilder builder = new StringBuilder();
            builder.append(size / (1024 * 1024 * 1024));
            return StringJoiner.join("", "", builder);
        } else if (size < (1024 * 1024)) {
            return StringJoiner.appendString(new StringBuilder(), decimalFormat.format(size / (1024 * 1024f)), "", "").toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(size / (1024 * 1024));
        return StringJoiner.join("", "", builder);
    }

    private boolean isAdEnabled(AdRecordInfo adRecord) {
        DownloadSetting downloadSettings = DownloadSettingHelper.getSettingsForAd(adRecord);
        boolean enablePrompt = downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1;
        return enablePrompt && adRecord.isNewActivityEnabled();
    }

    @Override
    public boolean handle(final DownloadAdRecord adRecord, final int downloadStatus, final ProceedCallback listener) {
        if (adRecord == null) {
            return false;
        }
        // The flag is set once the prompt launches below, so a record that has already been
        // through it is passed over.
        if (adRecord.isDeepLinkOpened()) {
            return false;
        }
        if (!isAdEnabled(adRecord)) {
            return false;
        }
        DownloadInfo downloadInfo = AdDownloadActions.getInstance((Context) null).getDownloadInfo(adRecord.getDownloadUrl());
        if (downloadInfo == null) {
            return false;
        }
        // Current bytes come from DownloadProgressScaler rather than the raw count, and the
        // remaining size shown in the prompt is the total minus this adjusted value.
        long curBytes = DownloadProgressScaler.adjustBytes(downloadInfo.getId(), downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        long totalBytes = downloadInfo.getTotalBytes();
        // A zero or negative size leaves nothing to measure, so the chain moves on to the next
        // handler.
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }
        int maxSize = getMaxBytes(adRecord.getTriggerType());
        // Prompts when the whole file is at or under the limit. With the default limit, a 50 MiB
        // file qualifies and a 200 MiB file does not.
        if (totalBytes <= maxSize) {
            setPendingListener(new PromptListener() {
                @Override
                public void onDismiss() {
                    setPendingListener(null);
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                        extJson.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventSender.getInstance().sendEventWithParams(XorStringDecoder.xorDecrypt("", ""), extJson, adRecord);
                }

                // Only this proceed path resumes the download through the chain's callback;
                // onDismiss just sends its event.
                @Override
                public void onProceed() {
                    setPendingListener(null);
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                        extJson.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AdEventSender.getInstance().sendEventWithParams(XorStringDecoder.xorDecrypt("", ""), extJson, adRecord);

                    listener.proceed(adRecord);
                }
            });
            String totalSize = LargeFilePrompt.formatSize(totalBytes - curBytes);
            TTDelegateActivity.startWithTexts(adRecord, String.format(XorStringDecoder.xorDecrypt("", ""), totalSize), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            adRecord.setDeepLinkOpened(true);
            return true;
        }
        return false;
    }
}
