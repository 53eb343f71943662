/*
 * Decides whether to interrupt an ad download with a dialog that states how far it has got, once
 * progress passes a configured percentage. The checks run in a set order: preconditions on the
 * record and its settings, a listener placed in a static slot, a dialog started through
 * TTDelegateActivity, and a flag on the record so this handler declines the record afterwards. The
 * download goes on only if that listener's onProceed runs.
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

import app.security.tamper.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgressPrompt implements PromptHandler {

    /**
     * This slot is separate from LargeFilePrompt's, and each new prompt here replaces the previous
     * listener.
     */
    private static PromptListener pendingListener;

    /**
     * Percent threshold taken from the trigger type's settings, 50 when unset.
     */
    private int getMinPercent(int triggerType) {
        DownloadSetting downloadSettings = DownloadSetting.obtain(triggerType);
        return downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 50);
    }

    public static PromptListener getPendingListener() {
        return pendingListener;
    }

    public static PromptListener setPendingListener(PromptListener pendingListener) {
        ProgressPrompt.pendingListener = pendingListener;
        return pendingListener;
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
        // The flag is set after the dialog launches below, so a record that has already been shown
        // the dialog is skipped.
        if (adRecord.isComplianceShown()) {
            return false;
        }
        if (!isAdEnabled(adRecord)) {
            return false;
        }
        DownloadInfo downloadInfo = AdDownloadActions.getInstance((Context) null).getDownloadInfo(adRecord.getDownloadUrl());
        if (downloadInfo == null) {
            return false;
        }
        long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();
        if (curBytes <= 0 || totalBytes <= 0) {
            return false;
        }
        // The multiplication runs in long before narrowing, so large byte counts do not overflow.
        // Integer division truncates, so 2,047 of 4,096 bytes gives 49, and the scaler may then
        // change that value for this download id.
        int percent = DownloadProgressScaler.adjustPercent(downloadInfo.getId(), (int) ((curBytes * 100) / totalBytes));
        int minPercent = getMinPercent(adRecord.getTriggerType());
        // The comparison is strictly greater, so at the default of 50 a download at exactly 50%
        // gets no prompt but one at 51% does.
        if (percent > minPercent) {
            setPendingListener(new PromptListener() {
                // Dismiss clears the slot and sends an event but never calls proceed, so the
                // request ends there.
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
            TTDelegateActivity.startShowDialogWithTexts(adRecord, String.format(XorStringDecoder.xorDecrypt("", ""), percent), XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
            adRecord.setComplianceShown(true);
            return true;
        }
        return false;
    }
}
