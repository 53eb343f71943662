package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.envcheck.ConfigDecoder;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import org.json.JSONObject;

public class TypedExtrasIntent extends BaseIntent {


    private String fileName;
    private String title;


    public TypedExtrasIntent(Context context, DownloadSetting setting, String value, String title, String fileName) {
        super(context, setting, value);
        this.title = title;
        this.fileName = fileName;
    }

    @Override
    public Intent createIntent() {
        String key = setting.optString(xorDecrypt("", ""));
        String action = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), key);


        String keyTitle = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), key);

        String keyNum = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), key);

        if (TextUtils.isEmpty(keyNum) || keyNum.split(xorDecrypt("", "")).length != 2) {
            return null;
        }
        String[] keyNums = keyNum.split(xorDecrypt("", ""));

        String keyFileName = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), key);

        String extraPair = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), key);

        if (TextUtils.isEmpty(extraPair) || extraPair.split(xorDecrypt("", "")).length != 2) {
            return null;
        }
        String[] extraPairParts = extraPair.split(xorDecrypt("", ""));
        JSONObject jsonObject = setting.optJSONObject(xorDecrypt("", ""));
        String formattedFileName = null;
        if (jsonObject != null) {
            String fileNameFormat = jsonObject.optString(xorDecrypt("", ""));
            try {
                if (!TextUtils.isEmpty(fileNameFormat) && fileNameFormat.contains(xorDecrypt("", ""))) {
                    formattedFileName = String.format(fileNameFormat, fileName);
                } else {
                    formattedFileName = fileName;
                }
            } catch (Throwable e) {
                formattedFileName = fileName;
            }
            // keep at most the last 255 characters
            if (formattedFileName.length() > 255) {
                formattedFileName = formattedFileName.substring(formattedFileName.length() - 255);
            }
        }


        Intent intent = new Intent(action);
        intent.putExtra(extraPairParts[0], extraPairParts[1]);
        intent.putExtra(keyTitle, title);
        intent.putExtra(keyFileName, formattedFileName);
        intent.putExtra(keyNums[0], Integer.parseInt(keyNums[1]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
