/*
 * Adapts a Kotlin no-argument function to the navigate-up callback, returning the function's
 * result as the handled flag.
 */
package app.ui.listeners;

import kotlin.jvm.functions.Function0;
import androidx.navigation.ui.AppBarConfiguration;

/**
 * 导航栏返回按钮点击监听器
 */
public final class NavigateUpListener implements AppBarConfiguration.OnNavigateUpListener {
    public final Function0 action;

    public NavigateUpListener(Function0 action) {
        this.action = action;
    }

    @Override
    public boolean onNavigateUp() {
        Object obj = action.invoke();
        // The cast throws if the function returns null or anything that is not a Boolean.
        return ((Boolean) obj).booleanValue();
    }
}
