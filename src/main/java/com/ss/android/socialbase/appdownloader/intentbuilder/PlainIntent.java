package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

public class PlainIntent extends BaseIntent {
    public PlainIntent(Context context) {
        super(context, null,null);
    }


    @Override
    public Intent createIntent() {
        Intent intent = new Intent(xorDecrypt("", ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

}
