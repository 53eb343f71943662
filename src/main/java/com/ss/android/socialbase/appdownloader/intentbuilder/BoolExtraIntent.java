package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

public class BoolExtraIntent extends BaseIntent {

    public BoolExtraIntent(Context context, DownloadSetting setting, String value) {
        super(context, setting, value);
    }

    @Override
    public Intent createIntent() {
        Intent intent = new Intent(xorDecrypt("",""));
        intent.putExtra(xorDecrypt("", ""), value);
        intent.putExtra(xorDecrypt("", ""), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }


}
