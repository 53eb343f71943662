/*
 * Shows an app's privacy policy in a WebView, found by the request id in the launch intent.
 * onCreate calls loadData, which resolves the ComplianceAppInfo and takes its privacyUrl. If that
 * URL is empty, it uses a URL from the SDK settings instead, and if there is no info at all, the
 * activity finishes itself. initViews then configures the WebView, limits navigation to two URL
 * schemes, removes three named JavaScript interfaces and loads the page. The back icon and the
 * back key each report a compliance event before closing.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;
import com.ss.android.downloadlib.helper.DownloadLogger;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;

import app.security.tamper.XorStringDecoder;

public class AppPrivacyPolicyActivity extends Activity {
    private WebView webView;
    private ImageView backButton;
    private String url;
    private long downloadId;
    private long requestId;

    public static void start(Activity activity, long requestId) {
        Intent intent = new Intent(activity, AppPrivacyPolicyActivity.class);
        intent.putExtra(XorStringDecoder.xorDecrypt("",""), requestId);
        activity.startActivity(intent);
    }

    /**
     * Each named interface is removed in turn, and any Throwable is ignored so page setup carries
     * on.
     */
    private void clearJsInterfaces(WebView webView) {
        try {
            webView.removeJavascriptInterface(XorStringDecoder.xorDecrypt("",""));
            webView.removeJavascriptInterface(XorStringDecoder.xorDecrypt("",""));
            webView.removeJavascriptInterface(XorStringDecoder.xorDecrypt("",""));
        } catch (Throwable th) {
        }
    }

    private boolean loadData() {
        Intent intent = getIntent();
        requestId = intent.getLongExtra(XorStringDecoder.xorDecrypt("",""),0);
        ComplianceAppInfo info = DownloadInfoManager.getInstance().getDownloadInfo(requestId);
        if(info == null){
            return false;
        }
        this.downloadId = info.downloadId;
        url = info.privacyUrl;
        // An empty policy URL falls back to a settings value, with a decoded default when settings
        // lack the key.
        if(TextUtils.isEmpty(url)){
            url = AdSdkContext.getSettings().optString(XorStringDecoder.xorDecrypt("",""),
                    XorStringDecoder.xorDecrypt("",""));
        }
        return true;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_privacy_back);
        webView = findViewById(R.id.privacy_webview);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
                finish();
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(0);
        // Together with the wide viewport, this scales pages built for wide screens down to the
        // screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // RenderProcessGoneDetail exists only from API 26, so older devices get the
                // default handling.
                if (Build.VERSION.SDK_INT < 26) {
                    return super.onRenderProcessGone(view, detail);
                } else if (!detail.didCrash()) {
                    // 不是因 Crash 导致的，系统杀死该进程
                    DownloadLogger.log(XorStringDecoder.xorDecrypt("",""));
                    // Detaches and destroys the dead WebView so it is never used again; the page
                    // goes blank, but the back controls still work.
                    if (view != null){
                        ((ViewGroup) view.getParent()).removeView(view);
                        view.destroy();
                    }
                    // 返回 true，应用不会 crash。
                    return true;
                } else {
                    DownloadLogger.log(XorStringDecoder.xorDecrypt("",""));
                    if (view != null){
                        ((ViewGroup) view.getParent()).removeView(view);
                        view.destroy();
                    }
                    //返回true,应用不会crash。
                    return true;
                }
            }


            // Returning true cancels the load, so any link whose scheme is not one of the two
            // allowed ones is blocked and allowed ones load in place.
            @Override
            @TargetApi(21)
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return isUnsupportedScheme(webResourceRequest.getUrl());
            }

            // String overload for devices that do not call the WebResourceRequest version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return isUnsupportedScheme(Uri.parse(str));
            }

            private boolean isUnsupportedScheme(Uri uri) {
                String scheme = uri.getScheme();
                // A URI with no scheme gives null, which matches neither allowed value, so it is
                // blocked.
                return !XorStringDecoder.xorDecrypt("","").equals(scheme) && !XorStringDecoder.xorDecrypt("","").equals(scheme);
            }
        });
        // Runs before loadUrl, so the interfaces are gone before any page script executes.
        clearJsInterfaces(webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_privacy_policy);
        if(loadData()){
            initViews();
        }else {
            // With no info there is nothing to load, so the activity closes at once.
            DownloadInstaller.finishActivity(this);
        }
    }

}
