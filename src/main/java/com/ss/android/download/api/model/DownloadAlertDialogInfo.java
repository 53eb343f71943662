package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * A download alert request for the host's dialog factory: texts, icon, type and the click listener.
 */
public class DownloadAlertDialogInfo {
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean cancelable;
    private Drawable icon;
    private int type;
    private OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onPositiveClick(DialogInterface dialog);

        void onNegativeClick(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public OnDialogClickListener getListener() {
        return listener;
    }

    public static class Builder {
        private final DownloadAlertDialogInfo dialog = new DownloadAlertDialogInfo();

        public Builder(Context context) {
            dialog.context = context;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveText) {
            dialog.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeBtnText(String negativeText) {
            dialog.negativeText = negativeText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            dialog.icon = icon;
            return this;
        }

        public Builder setType(int type) {
            dialog.type = type;
            return this;
        }

        public Builder setClickListener(OnDialogClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public DownloadAlertDialogInfo build() {
            return dialog;
        }
    }
}
