package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

public class OppoExtrasIntent extends BaseIntent {

    public OppoExtrasIntent(Context context, DownloadSetting setting, String value) {
        super(context, setting, value);
    }


    @Override
    public Intent createIntent() {
        Intent intent = new Intent(new StringBuilder().append(DownloadConstants.LOWER_OPPO).append("").append("").toString());
        intent.putExtra(xorDecrypt("", ""), value);
        intent.putExtra(xorDecrypt("", ""), 1);
        intent.putExtra(xorDecrypt("", ""), 1);
        intent.putExtra(xorDecrypt("", ""), true);


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }
}
