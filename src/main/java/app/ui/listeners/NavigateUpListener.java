package app.ui.listeners;

import androidx.navigation.ui.AppBarConfiguration;

/**
 * 导航栏返回按钮点击监听器
 */
public final class NavigateUpListener implements AppBarConfiguration.OnNavigateUpListener {
    public final f.o.b.a action;

    public NavigateUpListener(f.o.b.a action) {
        this.action = action;
    }

    @Override
    public boolean onNavigateUp() {
        Object obj = action.invoke();
        return ((Boolean) obj).booleanValue();
    }
}
