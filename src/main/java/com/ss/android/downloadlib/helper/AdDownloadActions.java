package com.ss.android.downloadlib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.HttpCallback;
import com.ss.android.downloadad.api.model.AdRecordInfo;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.DownloadClickParams;
import com.ss.android.downloadlib.addownload.cache.DownloadClickResult;
import com.ss.android.downloadlib.addownload.cache.DownloadModelCache;
import com.ss.android.downloadlib.click.ClickConditions;
import com.ss.android.downloadlib.click.DownloadClickHandler;
import com.ss.android.downloadlib.event.AdEventSender;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.downloadlib.support.device.DeviceInfo;
import com.ss.android.downloadlib.support.notice.DownloadNotifier;
import com.ss.android.downloadlib.support.notice.NotifyMessage;
import com.ss.android.socialbase.appdownloader.envcheck.MacroUtils;
import com.ss.android.socialbase.appdownloader.envcheck.RuleFilter;
import com.ss.android.socialbase.appdownloader.envcheck.ValueDefaults;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import app.common.text.StringJoiner;
import app.security.tamper.XorStringDecoder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDownloadActions {

  public static Uri buildSchemeUri(DownloadClickParams params) {
    String url = params.getTag();
    Uri.Builder builder = new Uri.Builder();
    JSONObject extraResult = new JSONObject();
    JSONObject settings = AdSdkContext.getSettings();
    String dynamicValue = settings.optString(XorStringDecoder.decode("", ""));
    String scheme = XorStringDecoder.decode("", "");
    String ruleTemplate = settings.optString(XorStringDecoder.decode("", ""));
    String rule = MacroUtils.resolveMacro(ruleTemplate, dynamicValue);
    builder.scheme(scheme)
            .authority(XorStringDecoder.decode("", ""))
            .appendQueryParameter(XorStringDecoder.decode("", ""), url);
    if (!TextUtils.isEmpty(rule)) {
      builder.appendPath(rule);
    }
    Uri uri = builder.build();
    trackEvent(params, extraResult, -1, 6, uri.toString());
    return uri;
  }

  public static DownloadClickResult openUri(Context context, Uri uri) {
    if (context != null && uri != null && XorStringDecoder.decode("", "").equals(uri.getScheme())) {
      try {
        Intent intent = new Intent(XorStringDecoder.decode("", ""), uri);
        if (!AdDataUtils.canResolve(context, intent)) {
          return new DownloadClickResult(6, 13);
        }

        String marketPkg = ValueDefaults.getMarketPackage();
        if (AdDataUtils.isPackageInstalled(context, marketPkg) && !ValueDefaults.isMarketBypassed()) {
          intent.setPackage(marketPkg);
        }
        if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.decode("", ""))) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean openDisabled = DownloadSetting.obtainGlobal().optInt(XorStringDecoder.decode("", "")) == 1;
        if (openDisabled) {
          AdLogger.getInstance().logErrorMessage(false, XorStringDecoder.decode("", ""));
          return new DownloadClickResult(6, 25);
        }
        intent.putExtra(XorStringDecoder.decode("", ""), true);
        context.startActivity(intent);
        return new DownloadClickResult(5);
      } catch (Exception e) {
        return new DownloadClickResult(6, 14);
      }
    }
    return new DownloadClickResult(6, 12);
  }

  public static DownloadClickResult openByAdStrategy(Context context, DownloadClickParams params, String packageName) {
    if (context == null || TextUtils.isEmpty(packageName)) {
      return new DownloadClickResult(6, 11);
    }
    if (ValueDefaults.isMarketBypassed() && AdDataUtils.isPackageInstalled(context, XorStringDecoder.decode("", ""))) {
      return startNamedActivity(context, packageName);
    }
    if (params.model.isAd() && params.controller.enableAM()) {
      JSONArray rules = AdSdkContext.getSettings().optJSONArray(XorStringDecoder.decode("", ""));

      if (ValueDefaults.isStrategyOn() && RuleFilter.hasMatchingEntry(rules, XorStringDecoder.decode("", ""))) {
        reportDeviceInfoAsync(context, params, packageName);
        return new DownloadClickResult(7, XorStringDecoder.decode("", ""));
      }

      if (ValueDefaults.isKllkEnabled() && RuleFilter.hasMatchingEntry(rules, XorStringDecoder.decode("", ""))) {
        return openInKllkActivity(context, params, packageName);
      }

      if (ValueDefaults.isBackgroundEnabled() && RuleFilter.hasMatchingEntry(rules, XorStringDecoder.decode("", ""))) {
        openInBackground(context, params, packageName);
        return new DownloadClickResult(7, XorStringDecoder.decode("", ""));
      }

      if (ValueDefaults.isStrategyOn() && RuleFilter.hasMatchingEntry(rules, XorStringDecoder.decode("", ""))) {
        Uri schemeUri = buildSchemeUri(params);
        return openUri(context, schemeUri);
      }

      if (ValueDefaults.isUrlReportEnabled() && RuleFilter.hasMatchingEntry(rules, XorStringDecoder.decode("", ""))) {
        reportUrlAsync(context, params, packageName);
        return new DownloadClickResult(7, XorStringDecoder.decode("", ""));
      }

      return openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
    }
    return openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
  }

  public static DownloadClickResult openUrl(Context context, String packageName) {
    if (context != null && !TextUtils.isEmpty(packageName)) {
      if (ValueDefaults.isMarketBypassed() && AdDataUtils.isPackageInstalled(context, XorStringDecoder.decode("", ""))) {
        return startNamedActivity(context, packageName);
      }
      return openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
    }
    return new DownloadClickResult(6, 11);
  }

  public static DownloadClickResult openAppWithDelegate(Context context, String packageName, AdRecordInfo recordInfo) {
    Intent intent = AdDataUtils.createLaunchIntent(context, packageName);
    if (intent == null) {
      return new DownloadClickResult(4, 22);
    }
    if (Build.VERSION.SDK_INT >= 26 && AdSdkContext.getSettings().optInt(XorStringDecoder.decode("", "")) == 1 && AdSdkContext.getDeepLinkHandler() != null && AdSdkContext.getDeepLinkHandler().isEnabled() && recordInfo.isNewActivityEnabled()) {
      TTDelegateActivity.startLaunchUri(packageName, recordInfo);
      return new DownloadClickResult(3);
    }
    intent.putExtra(XorStringDecoder.decode("", ""), true);
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      return new DownloadClickResult(4, 23);
    }
    return new DownloadClickResult(3);
  }

  public static DownloadClickResult openWithFallback(@NonNull DownloadAdRecord directive, String openUrl, String packageName) {
    DownloadClickResult firstResult = openDeepLink(openUrl, directive);

    if (!ClickConditions.isEligible(directive)) {
      return firstResult;
    }
    if (firstResult.getType() == 2) {
      return openUrlWithDelegate(packageName, directive);
    }
    return firstResult;
  }

  public static DownloadClickResult openUrlWithDelegate(String packageName, AdRecordInfo record) {
    Context context = AdSdkContext.getContext();
    return openAppWithDelegate(context, packageName, record);
  }

  private static String replaceMacro(String text, @NonNull JSONObject settings, String url) {
    if (TextUtils.isEmpty(text)) {
      return null;
    }
    String fromKey = XorStringDecoder.decode("", "");
    String toKey = XorStringDecoder.decode("", "");
    String matcher = MacroUtils.resolveMacro(settings.optString(fromKey), url);
    String replacement = MacroUtils.resolveMacro(settings.optString(toKey), url);
    if (!TextUtils.isEmpty(matcher) && !TextUtils.isEmpty(replacement)) {
      return text.replace(matcher, replacement);
    }
    return text;
  }

  public static void openWithEvent(@NonNull Activity context, String cacheTime, long modelId, String params, String eventMap) {
    JSONObject event;
    try {
      event = new JSONObject(eventMap);
    } catch (JSONException e) {
      event = new JSONObject();
    }
    DownloadClickParams clickParams = DownloadModelCache.getInstance().buildDownloadParams(modelId);
    try {
      JSONObject setting = AdSdkContext.getSettings();
      String key = setting.optString(XorStringDecoder.decode("", ""));
      String domain = MacroUtils.resolveMacro(setting.optString(XorStringDecoder.decode("", "")), key);
      boolean intentReplace = RuleFilter.replaceContextBase(setting, context, domain);

      HashMap<String, String> paramsMap = AdDataUtils.toStringMap(new JSONObject(params));

      if (!intentReplace || paramsMap.isEmpty() || !tryStartWithParams(context, cacheTime, paramsMap)) {
        int state;
        if (!intentReplace) {
          state = 3;
        } else if (paramsMap.isEmpty()) {
          state = 1;
        } else {
          state = 2;
        }
        trackEvent(clickParams, event, state, 5, XorStringDecoder.decode("", "") + cacheTime);

        DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + cacheTime));
        DownloadClickHandler.dispatchResult(result, clickParams, true);
      } else {
        trackEvent(clickParams, event, -1, 5, XorStringDecoder.decode("", "") + cacheTime);
        DownloadClickHandler.tryOpenApp(XorStringDecoder.decode("", ""), event, clickParams, true);
      }
    } catch (Exception e) {
      DownloadClickResult result = openUri(AdSdkContext.getContext(), Uri.parse(XorStringDecoder.decode("", "") + cacheTime));
      DownloadClickHandler.dispatchResult(result, clickParams, true);
      trackEvent(clickParams, event, 4, 5, StringJoiner.appendString(new StringBuilder(), "", "", cacheTime).toString());
    }

  }

  public static void openAndLog(Context context, String packageName, long tag, boolean urlValidator) {
    JSONObject extraMap = new JSONObject();
    DownloadClickParams params = DownloadModelCache.getInstance().buildDownloadParams(tag);
    try {
      JSONObject settings = AdSdkContext.getSettings();
      String key = settings.optString(XorStringDecoder.decode("", ""));
      String format = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
      String domain = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
      String path = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
      boolean valid = RuleFilter.replaceContextBase(settings, context, domain);

      StringBuilder fullAppSchema = new StringBuilder(String.format(format, packageName, path, domain));

      Intent intent = new Intent(XorStringDecoder.decode("", ""));
      String market = ValueDefaults.getMarketPackage();
      if (AdDataUtils.isPackageInstalled(context, market)) {
        intent.setPackage(market);
      }
      if (urlValidator) {
        fullAppSchema.append(MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key));
      } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      AdDataUtils.putValue(extraMap, XorStringDecoder.decode("", ""), Boolean.valueOf(valid));
      AdDataUtils.putValue(extraMap, XorStringDecoder.decode("", ""), Boolean.valueOf(urlValidator));
      intent.setData(Uri.parse(fullAppSchema.toString()));
      intent.putExtra(XorStringDecoder.decode("", ""), true);
      context.startActivity(intent);
      DownloadClickHandler.tryOpenApp(XorStringDecoder.decode("", ""), extraMap, params, true);
      if (valid) {
        trackEvent(params, extraMap, -1, 3, fullAppSchema.toString());
      } else {
        trackEvent(params, extraMap, 3, 3, fullAppSchema.toString());
      }
    } catch (Exception e) {
      DownloadClickResult result = openUri(AdSdkContext.getContext(), Uri.parse(XorStringDecoder.decode("", "") + packageName));
      DownloadClickHandler.dispatchResult(result, params, true);
      trackEvent(params, extraMap, 2, 3, StringJoiner.appendString(new StringBuilder(), "", "", packageName).toString());
    }

  }

  private static boolean tryStartWithParams(@NonNull Activity activity, @NonNull String url, @NonNull HashMap<String, String> params) {
    Intent intent = new Intent(XorStringDecoder.decode("", ""));
    intent.setData(Uri.parse(XorStringDecoder.decode("", "") + url));
    intent.putExtra(XorStringDecoder.decode("", ""), true);
    intent.putExtra(XorStringDecoder.decode("", ""), params);
    String marketPackage = ValueDefaults.getMarketPackage();
    if (AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), marketPackage)) {
      intent.setPackage(marketPackage);
    }
    if (AdDataUtils.canResolve(AdSdkContext.getContext(), intent)) {
      try {
        activity.startActivity(intent);
        return true;
      } catch (Exception e) {
        AdLogger.getInstance().reportThrowable(e, XorStringDecoder.decode("", ""));
        return false;
      }
    }
    return false;
  }

  private static DownloadClickResult startNamedActivity(@NonNull Context context, @NonNull String url) {
    try {
      Uri uri = Uri.parse(XorStringDecoder.decode("", "") + url);
      Intent intent = new Intent();
      intent.setClassName(XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
      intent.setData(uri);
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      intent.putExtra(XorStringDecoder.decode("", ""), true);
      context.startActivity(intent);
      return new DownloadClickResult(5);
    } catch (Exception e) {
      return new DownloadClickResult(6, 14);
    }
  }

  public static void openFallbackAndTrack(Context context, String url, String maskList, DownloadClickParams params, JSONObject eventParams) {
    openByTemplate(context, url, maskList, params, eventParams);
  }

  public static void openWithTemplate(Context context, String url, String maskList, DownloadClickParams params, JSONObject eventParams, JSONObject setting, String keyValuePairs) {
    openByTemplateAndUrl(context, url, maskList, params, eventParams, setting, keyValuePairs);
  }

  public static void reportEvent(DownloadClickParams params, JSONObject data, int type, int scene, String message) {
    trackEvent(params, data, type, scene, message);
  }

  private static void openInBackground(Context context, DownloadClickParams params, String packageName) {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
        DownloadClickHandler.dispatchResult(result, params, true);
        JSONObject extraMap = new JSONObject();
        try {
          JSONObject settings = AdSdkContext.getSettings();
          Thread.sleep(settings.optInt(XorStringDecoder.decode("", ""), 1000));
          DownloadNotifier.getInstance().prepare(context, true);
          NotifyMessage message = new NotifyMessage();
          message.type = 1;
          message.action = 0;
          String key = settings.optString(XorStringDecoder.decode("", ""));
          String format = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
          message.message = String.format(format, packageName);
          DownloadNotifier.getInstance().show(message, null);
          DownloadNotifier.getInstance().dispatch();
          reportEvent(params, extraMap, -1, 2, String.format(format, packageName));
        } catch (Throwable e) {
          e.printStackTrace();
          reportEvent(params, extraMap, 1, 2, XorStringDecoder.decode("", "") + packageName);
        }
      }
    });
  }

  private static void openByTemplate(Context context, String url, String template, @NonNull DownloadClickParams params, @NonNull JSONObject data) {
    AdDataUtils.putValue(data, XorStringDecoder.decode("", ""), Integer.valueOf(5));

    try {
      String tplJson = MacroUtils.normalizeMacro(new JSONObject(template).optString(XorStringDecoder.decode("", "")));

      if (!TextUtils.isEmpty(tplJson)) {
        TTDelegateActivity.launchWithJson(url, params.id, tplJson, data);
      } else {
        DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + url));
        DownloadClickHandler.dispatchResult(result, params, true);
        trackEvent(params, data, 5, 5, XorStringDecoder.decode("", "") + url);
      }

    } catch (Exception e) {
      DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + url));
      DownloadClickHandler.dispatchResult(result, params, true);
      trackEvent(params, data, 6, 5, StringJoiner.appendString(new StringBuilder(), "", "", url).toString());
    }
  }

  private static void trackEvent(DownloadClickParams params, JSONObject extraReportParams, int state, int scene, String message) {
    String labelName = XorStringDecoder.decode("", "");
    String state_key = XorStringDecoder.decode("", "");
    String scene_key = XorStringDecoder.decode("", "");
    String message_key = XorStringDecoder.decode("", "");
    AdDataUtils.putValue(extraReportParams, state_key, Integer.valueOf(state));
    AdDataUtils.putValue(extraReportParams, scene_key, Integer.valueOf(scene));
    AdDataUtils.putValue(extraReportParams, message_key, message);
    AdDataUtils.putValue(extraReportParams, ValueDefaults.getMarketPackage(), Integer.valueOf(AdDataUtils.getPackageVersionCode(AdSdkContext.getContext(), ValueDefaults.getMarketPackage())));
    AdEventSender.getInstance().sendLabelOnlyEventWithParams(XorStringDecoder.decode("", ""), extraReportParams, params);
  }

  private static void openByTemplateAndUrl(Context context, String url, String maskList, @NonNull DownloadClickParams params, @NonNull JSONObject data, @NonNull JSONObject settings, String v) {
    AdDataUtils.putValue(data, XorStringDecoder.decode("", ""), Integer.valueOf(1));

    try {
      String alJson = MacroUtils.normalizeMacro(new JSONObject(maskList).optString(XorStringDecoder.decode("", "")));
      String formattedUrl = replaceMacro(alJson, settings, v);
      AdDataUtils.putValue(data, XorStringDecoder.decode("", ""), formattedUrl);
      if (startViewIntent(context, formattedUrl)) {
        trackEvent(params, data, -1, 1, formattedUrl);
        DownloadClickHandler.tryOpenApp(XorStringDecoder.decode("", ""), data, params, true);
      } else {
        DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + url));
        DownloadClickHandler.dispatchResult(result, params, true);
        trackEvent(params, data, 2, 1, XorStringDecoder.decode("", "") + url);
      }
    } catch (Exception e) {
      DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + url));
      DownloadClickHandler.dispatchResult(result, params, true);
      trackEvent(params, data, 3, 1, StringJoiner.appendString(new StringBuilder(), "", "", url).toString());
    }
  }

  private static DownloadClickResult openInKllkActivity(Context context, DownloadClickParams params, String packageName) {
    Intent intent = new Intent(context, JumpKllkActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(XorStringDecoder.decode("", ""), packageName);
    intent.putExtra(XorStringDecoder.decode("", ""), params.id);
    intent.putExtra(XorStringDecoder.decode("", ""), true);
    JSONObject data = new JSONObject();
    try {
      context.startActivity(intent);
      return new DownloadClickResult(7, XorStringDecoder.decode("", ""));
    } catch (Throwable e) {
      trackEvent(params, data, 1, 3, StringJoiner.appendString(new StringBuilder(), "", "", packageName).toString());
      DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
      return result;
    }
  }

  public static boolean openBrowser(Context context, String url) {
    if (context == null) {
      return false;
    }
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(XorStringDecoder.decode("", ""));
      intent.setData(uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(XorStringDecoder.decode("", ""), url);
      intent.putExtra(XorStringDecoder.decode("", ""), true);
      context.startActivity(intent);
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  private static void reportUrlAsync(Context context, DownloadClickParams params, String packageName) {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        JSONObject settings = AdSdkContext.getSettings();
        String key = settings.optString(XorStringDecoder.decode("", ""));
        JSONObject extraMap = new JSONObject();
        String url = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
        JSONObject reportParams = new JSONObject();
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), packageName);
        byte[] data = reportParams.toString().getBytes();
        byte[] bytes = AdSdkContext.getEncryptor().encrypt(data, data.length);
        AdSdkContext.getNetworkClient().post(url, bytes, XorStringDecoder.decode("", ""), 0, new HttpCallback() {
          @Override
          public void onResponse(String reportResult) {
            openFallbackAndTrack(context, packageName, reportResult, params, extraMap);
          }

          @Override
          public void onError(Throwable error) {
            DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
            DownloadClickHandler.dispatchResult(result, params, true);
            AdDataUtils.putValue(extraMap, XorStringDecoder.decode("", ""), error != null ? error.getMessage() : XorStringDecoder.decode("", ""));
            reportEvent(params, extraMap, 7, 5, XorStringDecoder.decode("", "") + packageName);
          }
        });
      }
    });
  }

  private static void reportDeviceInfoAsync(Context context, DownloadClickParams params, String packageName) {
    TaskExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        JSONObject settings = AdSdkContext.getSettings();
        String key = settings.optString(XorStringDecoder.decode("", ""));
        JSONObject extraMap = new JSONObject();
        String url = MacroUtils.resolveMacro(settings.optString(XorStringDecoder.decode("", "")), key);
        JSONObject reportParams = new JSONObject();
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), packageName);
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), Build.VERSION.INCREMENTAL);
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), Build.MODEL);
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), DeviceInfo.getDeviceId(context));
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), DeviceInfo.getAppId(context));
        AdDataUtils.putValue(reportParams, XorStringDecoder.decode("", ""), XorStringDecoder.decode("", ""));
        byte[] data = reportParams.toString().getBytes();
        byte[] bytes = AdSdkContext.getEncryptor().encrypt(data, data.length);
        AdSdkContext.getNetworkClient().post(url, bytes, XorStringDecoder.decode("", ""), 0, new HttpCallback() {
          @Override
          public void onResponse(String rule) {
            openWithTemplate(context, packageName, rule, params, extraMap, settings, key);
          }

          @Override
          public void onError(Throwable error) {
            DownloadClickResult result = openUri(context, Uri.parse(XorStringDecoder.decode("", "") + packageName));
            DownloadClickHandler.dispatchResult(result, params, true);
            AdDataUtils.putValue(extraMap, XorStringDecoder.decode("", ""), error != null ? error.getMessage() : XorStringDecoder.decode("", ""));
            reportEvent(params, extraMap, 4, 1, XorStringDecoder.decode("", "") + packageName);
          }
        });
      }
    });
  }

  private static boolean startViewIntent(Context context, String url) {
    if (context == null) {
      context = AdSdkContext.getContext();
    }
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(XorStringDecoder.decode("", ""));
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.decode("", ""))) {
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
      }
      intent.setData(Uri.parse(url));
      intent.putExtra(XorStringDecoder.decode("", ""), true);
      String marketPackage = ValueDefaults.getMarketPackage();
      if (AdDataUtils.isPackageInstalled(AdSdkContext.getContext(), marketPackage)) {
        intent.setPackage(marketPackage);
      }
      if (AdDataUtils.canResolve(AdSdkContext.getContext(), intent)) {
        try {
          context.startActivity(intent);
          return true;
        } catch (Exception e) {
          return false;
        }
      }
    }
    return false;
  }

  public static DownloadClickResult openIntent(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return new DownloadClickResult(4, 11);
    }
    if (context == null) {
      context = AdSdkContext.getContext();
    }
    Intent intent = AdDataUtils.createLaunchIntent(context, packageName);
    if (intent == null) {
      return new DownloadClickResult(4, 22);
    }
    intent.putExtra(XorStringDecoder.decode("", ""), true);
    try {
      context.startActivity(intent);
    } catch (Exception e) {
      return new DownloadClickResult(4, 23);
    }
    return new DownloadClickResult(3);
  }


  public static DownloadClickResult openDeepLink(String url, @NonNull AdRecordInfo recordInfo) {
    if (TextUtils.isEmpty(url)) {
      return new DownloadClickResult(2, 21);
    }
    Context context = AdSdkContext.getContext();
    Uri uri = Uri.parse(url);

    Intent intent = new Intent(XorStringDecoder.decode("", ""));
    intent.setData(uri);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(XorStringDecoder.decode("", ""), url);
    intent.putExtra(XorStringDecoder.decode("", ""), true);

    if (DownloadSetting.obtainGlobal().optBugFix(XorStringDecoder.decode("", ""))) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
    if (!AdDataUtils.canResolve(context, intent)) {
      return new DownloadClickResult(2, 24);
    }
    if (AdSdkContext.getSettings().optInt(XorStringDecoder.decode("", "")) == 0 && AdSdkContext.getDeepLinkHandler() != null && AdSdkContext.getDeepLinkHandler().isEnabled() && Build.VERSION.SDK_INT >= 26 && recordInfo.isNewActivityEnabled()) {
      TTDelegateActivity.startOpenUrl(url, recordInfo);
    } else {
      try {
        AdSdkContext.getContext().startActivity(intent);
      } catch (Exception e) {
        return new DownloadClickResult(2);
      }
    }
    return new DownloadClickResult(1);
  }

  // Opens a quick app by its URL; true when something took the intent.
  public static boolean openQuickApp(Context context, String url) {
    if (context == null || TextUtils.isEmpty(url)) {
      return false;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
