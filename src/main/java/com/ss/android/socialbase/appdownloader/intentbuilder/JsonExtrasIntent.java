package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonExtrasIntent extends BaseIntent {

    private final JSONObject params

            ;

    public JsonExtrasIntent(Context context, DownloadSetting setting, String value, JSONObject params) {
        super(context, setting, value);
        this.params = params;
    }

    private static void applyExtras(@NonNull Intent intent, JSONObject data, JSONObject types) {
        if (data == null || types == null || data.length() != types.length() || intent == null) {
            return;
        }
        Iterator<String> keys = data.keys();
        if (keys != null) {
            while (keys.hasNext()) {
                String key = keys.next();
                String type = types.optString(key);
                if (type != null) {
                    putTypedExtra(data, key, type, intent);
                }
            }
        }
    }

    private static void putTypedExtra(JSONObject data, String key, String type, Intent intent) {
        if (type.equals(xorDecrypt("", ""))) {
            intent.putExtra(key, data.optInt(key));
        } else if (type.equals(xorDecrypt("", ""))) {
            intent.putExtra(key, data.optLong(key));
        } else if (type.equals(xorDecrypt("", ""))) {
            intent.putExtra(key, data.optBoolean(key));
        } else if (type.equals(xorDecrypt("", ""))) {
            intent.putExtra(key, data.optDouble(key));
        } else if (type.equals(xorDecrypt("", ""))) {
            intent.putExtra(key, data.optString(key));
        }
    }

    @Override
    public Intent createIntent() {
        String action = params.optString(xorDecrypt("", ""));
        String category = params.optString(xorDecrypt("", ""));
        int flags = params.optInt(xorDecrypt("", ""), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String pathName = params.optString(xorDecrypt("", ""));
        String schema = params.optString(xorDecrypt("", ""));
        JSONObject data = params.optJSONObject(xorDecrypt("", ""));
        JSONObject types = params.optJSONObject(xorDecrypt("", ""));
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        final Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }
        if (!TextUtils.isEmpty(schema)) {
            try {
                intent.setData(Uri.parse(String.format(schema, value)));
            } catch (Throwable e) {
            }
        }
        intent.setFlags(flags);
        if (!TextUtils.isEmpty(pathName)) {
            intent.putExtra(pathName, value);
        }

        applyExtras(intent, data, types);

        return intent;
    }


}
