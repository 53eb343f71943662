package com.valdarix.clockin.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdarix.clockin.R;

import ads.core.AdConfig;
import ads.core.AdsManager;
import ads.format.AdBase;
import app.prefs.AppPrefs;
import app.security.tamper.XorStringDecoder;
import app.ui.ActionClickListener;
import app.ui.DismissDialogListener;
import app.ui.WebLinkSpan;
import app.ui.WebLinkSpanVariant;
import app.ui.listeners.SplashCallback;
import app.ui.listeners.SplashSkipTask;
import kotlin.Unit;

/** The launcher: first-run consent, then the splash ad, then MainActivity. */
public class SplashActivity extends Activity {
    public static final long SKIP_DELAY = 3000L;

    public AdBase adBase;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable skipTask = new SplashSkipTask(this);
    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        if (AppPrefs.instance.isEnabled()) {
            startSplash();
        } else {
            showConsent();
        }
    }

    public void startSplash() {
        // The splash ad is the HEADER_BID type (AdsManager loads it through loadHeaderBid).
        AdsManager.INSTANCE.requestAd(AdConfig.HEADER_BID, getIntent(), null, new SplashCallback(this));
        handler.postDelayed(skipTask, SKIP_DELAY);
    }

    public void showAd(AdBase ad) {
        ad.attachTo(container);
    }

    public void showConsent() {
        View view = getLayoutInflater().inflate(R.layout.dialog_consent, null);
        String text = getString(R.string.consent_text);
        String terms = getString(R.string.consent_terms);
        String privacy = getString(R.string.consent_privacy);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new WebLinkSpan(this), text.indexOf(terms), text.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new WebLinkSpanVariant(this), text.indexOf(privacy), text.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = view.findViewById(R.id.consent_text);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        view.findViewById(R.id.agree).setOnClickListener(new DismissDialogListener(() -> {
            ((SharedPreferences) AppPrefs.prefs.getValue()).edit().putBoolean(XorStringDecoder.xorDecrypt("", ""), true).apply();
            startSplash();
            return Unit.INSTANCE;
        }, dialog));
        view.findViewById(R.id.decline).setOnClickListener(new ActionClickListener(() -> {
            finish();
            return Unit.INSTANCE;
        }));
        dialog.show();
    }
}
