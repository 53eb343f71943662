/*
 * Empty ViewModel for the home screen; it holds no state and adds nothing to the base class.
 */
package app.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * 首页视图模型。
 */
public final class HomeViewModel extends ViewModel {
    public HomeViewModel() {
    }
}
