/*
 * Intercepts a download request when the record was updated within a configured window, sending an
 * event instead of showing a prompt.
 */
package com.ss.android.downloadlib.addownload.prompt;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.security.tamper.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentDownloadPrompt implements PromptHandler {

    /**
     * The default is 300, and handle compares it directly against a difference in milliseconds.
     */
    private long getTimeoutMs(int triggerType) {
        DownloadSetting downloadSettings = DownloadSetting.obtain(triggerType);
        return downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 300);
    }

    private boolean isPromptEnabled(int triggerType) {
        DownloadSetting downloadSettings = DownloadSetting.obtain(triggerType);
        return downloadSettings.optInt(XorStringDecoder.xorDecrypt("", ""), 0) == 1;
    }

    @Override
    public boolean handle(DownloadAdRecord adRecord, int downloadStatus, ProceedCallback listener) {
        if (adRecord == null) {
            return false;
        }
        if (!isPromptEnabled(adRecord.getTriggerType())) {
            return false;
        }
        long lastUpdateTime = adRecord.getLastUpdateTime();
        // With the default, a record updated 1,000 ms ago gives 1,000 > 300, so the handler
        // declines; one updated 200 ms ago is intercepted.
        if (System.currentTimeMillis() - lastUpdateTime > getTimeoutMs(adRecord.getTriggerType())) {
            return false;
        }
        JSONObject extJson = new JSONObject();
        try {
            extJson.putOpt(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventSender.getInstance().sendEventWithParams(XorStringDecoder.xorDecrypt("", ""), extJson, adRecord);
        // Returning true stops DownloadPromptChain without calling proceed, and this handler never
        // calls the callback itself.
        return true;
    }
}
