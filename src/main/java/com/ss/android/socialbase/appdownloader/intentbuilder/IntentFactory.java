package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.AppDownloadConfig;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;
import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.downloader.depend.IDownloadFileUriProvider;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description :  创建Intent处理类
 */
public class IntentFactory {


    public static BaseIntent create(
            Context ctx,
            String type,
            JSONObject jsonObjectData,
            DownloadInfo downloadInfo
    ) {
        if (downloadInfo == null || ctx == null || jsonObjectData == null) {
            return null;
        }

        String path = downloadInfo.getSavePath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(type)) {
            return null;
        }
        File file = new File(path);
        DownloadSetting st = DownloadSetting.obtain(downloadInfo);
        BaseIntent baseIntent = null;

        if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new BoolPairIntent(ctx, st, downloadInfo.getTargetFilePath());
        } else if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new BoolExtraIntent(ctx, st, file.getAbsolutePath());
        } else if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new FilePathIntent(ctx, st, file.getAbsolutePath());
        } else if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new OppoIntent(ctx, st, file.getAbsolutePath());
        } else if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new OppoExtrasIntent(ctx, st, file.getAbsolutePath());
        } else if (type.equals(xorDecrypt("", ""))) {
            String key = downloadInfo.getDBJsonString(xorDecrypt("", ""));
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            baseIntent = new TypedExtrasIntent(ctx, st, file.getAbsolutePath(), key, downloadInfo.getName());
        } else if (type.equals(xorDecrypt("", ""))) {
            baseIntent = new JsonExtrasIntent(ctx, st, file.getAbsolutePath(), jsonObjectData);
        } else if (type.equals(xorDecrypt("", ""))) {
            IDownloadFileUriProvider provider = Downloader.getInstance(ctx).getDownloadFileUriProvider(downloadInfo.getId());
            String authority = AppDownloadConfig.getInstance().getFileProviderAuthority();
            File temp = new File(downloadInfo.getSavePath() + File.separator + downloadInfo.getName());
            Uri uri = DownloadInstaller.getFileUri(downloadInfo.getId(), provider, ctx, authority, temp);
            baseIntent = new QueryUrlIntent(ctx, st, uri.toString());
        }
        return baseIntent;
    }


    public static boolean canHandle(Context ctx, String type, JSONObject jsonObjectData, DownloadSetting setting) {
        if (ctx == null || type == null) {
            return false;
        }
        BaseIntent baseIntent = null;
        String path = DownloadInstaller.getDefaultDownloadPath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(type)) {
            return false;
        }
        if (ValueDefaults.isSupportedRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new BoolPairIntent(ctx, setting, path);
        } else if (ValueDefaults.isSupportedRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new BoolExtraIntent(ctx, setting, path);
        } else if (ValueDefaults.isSupportedRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new FilePathIntent(ctx, setting, path);
        } else if (ValueDefaults.isOppoRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new OppoIntent(ctx, setting, path);
        } else if (ValueDefaults.isOppoRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new OppoExtrasIntent(ctx, setting, path);
        } else if (ValueDefaults.isOppoRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new TypedExtrasIntent(ctx, setting, path, path, path);
        } else if (ValueDefaults.isSupportedRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new JsonExtrasIntent(ctx, setting, path, jsonObjectData);
        } else if (ValueDefaults.isSupportedRom() && type.equals(xorDecrypt("", ""))) {
            baseIntent = new QueryUrlIntent(ctx, setting, path);
        }
        if (null != baseIntent) {
            return baseIntent.isAvailable();
        }
        return false;
    }

}
