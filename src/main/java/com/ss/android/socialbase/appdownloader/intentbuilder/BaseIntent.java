package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public abstract class BaseIntent implements IntentProvider {

    public final Context context;
    public final DownloadSetting setting;
    public final String value;

    public BaseIntent(Context context, DownloadSetting setting, String value) {
        this.context = context;
        this.setting = setting;
        this.value = value;
    }


    /**
     * Whether an activity exists that can handle the built intent.
     */
    public boolean isAvailable() {
        if (context == null) {
            return false;
        }
        Intent intent = createIntent();
        try {
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return componentName != null;
        } catch (Throwable e) {
            if (Logger.debug()) {
                Log.e(xorDecrypt("", ""), xorDecrypt("", ""), e);
            }
        }
        return false;
    }

}
