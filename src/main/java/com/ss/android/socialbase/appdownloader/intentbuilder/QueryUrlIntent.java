package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.envcheck.ConfigDecoder;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QueryUrlIntent extends BaseIntent {
    public QueryUrlIntent(Context context, DownloadSetting setting, String value) {
        super(context, setting, value);
    }


    public static String buildQuery(Map<String, String> queryParams) {
        if (null == queryParams) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            sb.append(entry.getKey());
            sb.append(xorDecrypt("", ""));
            sb.append(URLEncoder.encode(entry.getValue()));
            sb.append(xorDecrypt("", ""));
        }

        String query = sb.toString();

        // drop the trailing separator
        if (query.endsWith(xorDecrypt("", ""))) {
            query = query.substring(0, query.length() - 1);
        }

        return query;
    }


    @Override
    public Intent createIntent() {
        String pass = setting.optString(xorDecrypt("", ""));
        String pairF = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), pass);
        if (TextUtils.isEmpty(pairF) || pairF.split(xorDecrypt("", "")).length != 2) {
            return null;
        }
        String pairS = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), pass);
        if (TextUtils.isEmpty(pairS) || pairS.split(xorDecrypt("", "")).length != 2) {
            return null;
        }
        String[] pairFs = pairF.split(xorDecrypt("", ""));
        String[] pairSs = pairS.split(xorDecrypt("", ""));
        String key = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), pass);
        String schema = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), pass);
        String action = ConfigDecoder.decode(setting.optString(xorDecrypt("", "")), pass);
        Map<String, String> querys = new HashMap<>();
        querys.put(pairFs[0], pairFs[1]);
        querys.put(pairSs[0], pairSs[1]);
        querys.put(key, value);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(Uri.parse(new StringBuilder().append(schema).append(buildQuery(querys)).toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
