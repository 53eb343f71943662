/*
 * Pause prompt handler. When allowed, it parks a PromptListener in DownloadConfig and opens the
 * delegate activity's dialog. The pause goes on through the callback only when the proceed button
 * is picked.
 */
package com.ss.android.downloadlib.addownload.prompt;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadConfig;
import com.ss.android.downloadlib.addownload.dialog.PromptListener;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

/**
 * The prompt that the task's pause_prompt setting turns on: the delegate activity asks before the pause goes on.
 */
public class OptionalPrompt implements PromptHandler {
    @Override
    public boolean handle(final DownloadAdRecord adRecord, int downloadStatus, final ProceedCallback callback) {
        // Declines when there is no record, when pause_prompt for the record's trigger type is not
        // 1, or when a prompt is already pending, so only one dialog waits at a time.
        if (adRecord == null || DownloadSetting.obtain(adRecord.getTriggerType()).optInt("pause_prompt", 0) != 1 || DownloadConfig.getPendingListener() != null) {
            return false;
        }
        DownloadConfig.setPendingListener(new PromptListener() {
            @Override
            public void onDismiss() {
                // Both buttons clear the slot, so the next pause can prompt again.
                DownloadConfig.setPendingListener(null);
            }

            @Override
            public void onProceed() {
                DownloadConfig.setPendingListener(null);
                callback.proceed(adRecord);
            }
        });
        TTDelegateActivity.startShowDialog(adRecord);
        return true;
    }
}
