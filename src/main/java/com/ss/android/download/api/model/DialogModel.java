/*
 * Carries what a dialog needs from the code that builds it to the host that shows it. A model is
 * filled only through DialogModelBuilder, whose setters write straight into a single model and
 * return the builder for chaining; the model itself has only getters. build hands out that same
 * instance every time, so setter calls made after build change a model already handed out.
 */
package com.ss.android.download.api.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * A dialog request for the host's dialog manager: texts, icon, type and the answer listener.
 */
public class DialogModel {
    /**
     * Set by the builder's constructor; no builder method changes it afterwards.
     */
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Stays false, and type stays 0, when the builder never sets them; unset texts, icon and
     * listener stay null.
     */
    private boolean cancelable;
    private Drawable icon;
    private int type;
    private DialogListener listener;

    public interface DialogListener {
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

    public DialogListener getListener() {
        return listener;
    }

    public static class DialogModelBuilder {
        /**
         * One model per builder: every setter writes into this instance, and build returns it as
         * it is.
         */
        private final DialogModel dialog = new DialogModel();

        public DialogModelBuilder(Context context) {
            dialog.context = context;
        }

        public DialogModelBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public DialogModelBuilder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public DialogModelBuilder setPositiveButtonText(String positiveText) {
            dialog.positiveText = positiveText;
            return this;
        }

        public DialogModelBuilder setNegativeButtonText(String negativeText) {
            dialog.negativeText = negativeText;
            return this;
        }

        public DialogModelBuilder setCancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public DialogModelBuilder setIcon(Drawable icon) {
            dialog.icon = icon;
            return this;
        }

        public DialogModelBuilder setType(int type) {
            dialog.type = type;
            return this;
        }

        public DialogModelBuilder setListener(DialogListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Returns the same object on every call, so each dialog needs its own builder.
         */
        public DialogModel build() {
            return dialog;
        }
    }
}
