package app.ui.mine;

import android.content.Intent;
import android.view.View;

import com.valdarix.clockin.ui.activitys.ModifyList;
import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

/**
 * ModifyList 入口点击监听器 (Modify List Listener)
 * <p>
 * 作用：点击时通过 Fragment 的结果启动器跳转到 ModifyList 页面。
 */
public final class MineModifyListClickListener implements View.OnClickListener {

    public final MineFragment fragment;

    public MineModifyListClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MineFragment f = fragment;

        // 跳转到 ModifyList 页面
        Intent intent = new Intent(f.requireActivity(), ModifyList.class);
        f.activityLauncher.launch(intent);
    }
}
