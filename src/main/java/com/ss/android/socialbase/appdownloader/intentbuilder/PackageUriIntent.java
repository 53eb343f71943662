package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.RequiresApi;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

@RequiresApi(26)
public class PackageUriIntent extends BaseIntent {
    public PackageUriIntent(Context context) {
        super(context, null,null);
    }


    @Override
    public Intent createIntent() {
        Intent intent = new Intent(xorDecrypt("", ""), Uri.parse(xorDecrypt("", "") + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
