/*
 * Checks the launch intent for a URL extra and a non-zero ad id, logging and closing the activity
 * when either is missing. With both present it calls AdDownloadActions.openAndLog, passing whether
 * the open-app setting equals 1, and closes at once unless it does; onPause closes it regardless.
 */
package com.ss.android.downloadlib.activity;

import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.downloadlib.helper.AdDownloadActions;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;

import app.security.tamper.XorStringDecoder;

public class JumpKllkActivity extends TTDelegateActivity {
    @Override
    public void handleIntent() {
        if (getIntent() == null) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            DownloadInstaller.finishActivity(this);
            return;
        }
        String url = getIntent().getStringExtra(XorStringDecoder.xorDecrypt("", ""));
        long adId = getIntent().getLongExtra(XorStringDecoder.xorDecrypt("", ""), 0L);
        // Zero is also the default for an absent id extra, so a missing id is rejected the same as
        // an explicit zero.
        if (TextUtils.isEmpty(url) || adId == 0L) {
            AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
            DownloadInstaller.finishActivity(this);
            return;
        }
        int openApp = AdSdkContext.getSettings().optInt(XorStringDecoder.xorDecrypt("", ""), 0);
        AdDownloadActions.openAndLog(this, url, adId, openApp == 1);
        if (openApp != 1) {
            DownloadInstaller.finishActivity(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        DownloadInstaller.finishActivity(this);
    }
}
