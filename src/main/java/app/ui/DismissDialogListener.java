/*
 * Click listener that runs a Kotlin no-argument function and then dismisses the given AlertDialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DismissDialogListener implements View.OnClickListener {
    public final Function0 action;
    public final AlertDialog dialog;

    public DismissDialogListener(Function0 action, android.app.AlertDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        {
            final Function0 action = this.action;
            final android.app.AlertDialog dialog = this.dialog;

            // The action runs while the dialog is still showing; if it throws, dismiss is skipped
            // and the dialog stays open.
            action.invoke();
            dialog.dismiss();
        }
    }
}
