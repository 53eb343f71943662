/*
 * Empty ViewModel for the Mine page; it holds no state and adds nothing to the base class.
 */
package app.ui.mine;

import androidx.lifecycle.ViewModel;

/**
 * “我的”页面视图模型。
 */
public final class MineViewModel extends ViewModel {
    public MineViewModel() {
    }
}
