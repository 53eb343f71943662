/*
 * Adapts a Kotlin no-argument function to a View click listener, running it on each click and
 * ignoring the view and the result.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0 action;

    public ActionClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        {
            final Function0 action = this.action;

            action.invoke();
        }
    }
}
