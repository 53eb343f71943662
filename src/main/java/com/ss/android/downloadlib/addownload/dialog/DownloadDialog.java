/*
 * Dialog built only through DownloadDialogBuilder. The builder gathers the texts, the cancelable
 * flag and the PromptListener. build then lays out, in code, one TextView per non-empty text plus
 * a pause and a keep button. The pause button calls onProceed and the keep button calls onDismiss,
 * each after dismissing the dialog.
 */
package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.R;

/**
 * The prompt shown before a download is paused: a title, a middle line and a second line over two buttons.
 */
public class DownloadDialog extends Dialog {
    /**
     * Private, so the builder is the only way in. The texts are read once, here, but the click
     * lambdas read builder.listener only when a button is pressed.
     */
    private DownloadDialog(Activity activity, DownloadDialogBuilder builder) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String text : new String[]{builder.title, builder.middleSubTitle, builder.secondText}) {
            // Null or empty texts get no view, so a missing middle line leaves no gap.
            if (!TextUtils.isEmpty(text)) {
                TextView line = new TextView(activity);
                line.setText(text);
                content.addView(line);
            }
        }
        Button pause = new Button(activity);
        pause.setText(R.string.ttdownloader_prompt_pause);
        pause.setOnClickListener(v -> {
            // The dialog closes even when no listener is set.
            dismiss();
            if (builder.listener != null) {
                builder.listener.onProceed();
            }
        });
        Button keep = new Button(activity);
        keep.setText(R.string.ttdownloader_prompt_keep);
        keep.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onDismiss();
            }
        });
        content.addView(pause);
        content.addView(keep);
        setContentView(content);
        // The builder's default is false, so back presses don't close the dialog unless
        // setCancelable(true) was called. A cancel then calls neither listener method.
        setCancelable(builder.cancelable);
    }

    /**
     * Each setter returns the builder so calls can be chained; nothing is checked until build.
     */
    public static class DownloadDialogBuilder {
        private final Activity activity;
        private boolean cancelable;
        private PromptListener listener;
        private String title;
        private String middleSubTitle;
        private String secondText;

        public DownloadDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public DownloadDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DownloadDialogBuilder setListener(PromptListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadDialogBuilder setMiddleSubTitle(String middleSubTitle) {
            this.middleSubTitle = middleSubTitle;
            return this;
        }

        public DownloadDialogBuilder setSecondText(String secondText) {
            this.secondText = secondText;
            return this;
        }

        public DownloadDialog build() {
            return new DownloadDialog(activity, this);
        }
    }
}
