/*
 * A dialog that shows an app's name, version, developer and icon before its download goes ahead,
 * with links to a permission page and a privacy page. The info is looked up in the constructor,
 * and onCreate dismisses right away if it is missing; otherwise it sets up the window and views
 * and reports a show event. Each control reports an event tagged with downloadId: download resumes
 * the download, and give-up or cancel only closes the dialog. dismiss is overridden to also finish
 * the host activity, so every way of closing the dialog ends that activity too.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.ComplianceAppInfo;
import com.ss.android.downloadlib.guide.install.ClipImageView;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.socialbase.appdownloader.DownloadInstaller;

import app.security.tamper.XorStringDecoder;

public class AppInfoDialog extends Dialog {
    private TextView nameView;
    private TextView versionView;
    private TextView developerView;
    private TextView detailView;
    private TextView privacyView;
    private TextView giveUpView;
    private ClipImageView iconView;
    private LinearLayout downloadButton;
    private final long infoId;
    private final ComplianceAppInfo info;
    private Activity activity;
    private long downloadId;

    public AppInfoDialog(@NonNull Activity context, long infoId) {
        super(context);
        this.activity = context;
        this.infoId = infoId;
        // The lookup may return null; onCreate checks for this instead of the constructor.
        this.info = DownloadInfoManager.getInstance().getDownloadInfo(infoId);
    }

    private void initViews() {
        nameView = findViewById(R.id.tv_app_name);
        versionView = findViewById(R.id.tv_app_version);
        developerView = findViewById(R.id.tv_app_developer);
        detailView = findViewById(R.id.tv_app_detail);
        privacyView = findViewById(R.id.tv_app_privacy);
        giveUpView = findViewById(R.id.tv_give_up);
        iconView = findViewById(R.id.iv_app_icon);
        downloadButton = findViewById(R.id.ll_download);
        // Falls back to a fixed text when the app name is empty; the version and developer lines
        // below do the same after their label prefix.
        nameView.setText(AdDataUtils.firstNonEmpty(info.appName, XorStringDecoder.xorDecrypt("","")));
        versionView.setText(XorStringDecoder.xorDecrypt("","") + AdDataUtils.firstNonEmpty(info.versionName, XorStringDecoder.xorDecrypt("","")));
        developerView.setText(XorStringDecoder.xorDecrypt("","") + AdDataUtils.firstNonEmpty(info.developerName, XorStringDecoder.xorDecrypt("","")));
        // 8dp corner radius, converted to pixels for the current density.
        iconView.setRoundRadius(AdDataUtils.dpToPx(AdSdkContext.getContext(), 8.0F));
        iconView.setBackgroundColor(Color.parseColor(XorStringDecoder.xorDecrypt("","")));
        // The icon arrives now if it is cached, or later when AppIconCache finishes downloading
        // it; a null icon reports status 8 and leaves the background colour showing.
        AppIconCache.getInstance().loadBitmap(infoId, new AppIconCache.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap icon) {
                if (icon != null) {
                    iconView.setImageBitmap(icon);
                } else {
                    ComplianceReporter.sendStatus(8, downloadId);
                }
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the host activity so the download button on the detail page can finish
                // it as well.
                AdComplianceManager.getInstance().setActivity(activity);
                AppDetailInfoActivity.start(activity, infoId);
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdComplianceManager.getInstance().setActivity(activity);
                AppPrivacyPolicyActivity.start(activity, infoId);
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
            }
        });
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because dismiss is overridden, this also finishes the host activity.
                dismiss();
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
                AdComplianceManager.getInstance().resumeDownload(downloadId);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Finishing the host here ties its lifetime to the dialog, including cancel by back key or
        // outside touch.
        DownloadInstaller.finishActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing info closes the dialog, and the host activity with it, before any content is
        // set.
        if (info == null){
            dismiss();
            return;
        }
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttdownloader_dialog_appinfo);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.ttdownloader_bg_transparent);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Set before initViews, since the listeners and the icon callback read downloadId.
        downloadId = info.downloadId;
        initViews();
        ComplianceReporter.sendEventWithoutExtra(XorStringDecoder.xorDecrypt("",""), downloadId);
        // Cancel reports an event; the dismiss that follows also finishes the host activity.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ComplianceReporter.setReferAndSend(XorStringDecoder.xorDecrypt("",""), downloadId);
            }
        });
    }
}
