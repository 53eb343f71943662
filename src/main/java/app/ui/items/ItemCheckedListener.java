/*
 * Copies a checkbox's checked state into the visible flag of whichever LinkItem its
 * CheckListAdapter holder is bound to at the moment of the change.
 */
package app.ui.items;

import android.widget.CompoundButton;

import app.links.LinkItem;

/**
 * 选中状态监听器
 * 用于同步复选框状态到数据模型
 */
public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final CheckListAdapter.CheckViewHolder holder;

    public ItemCheckedListener(CheckListAdapter.CheckViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckListAdapter.CheckViewHolder h = holder;

        // 把CheckBox的选中状态反映到数据项
        LinkItem item = h.item;
        // item is null until the holder's first bind, so a change before then is dropped.
        if (item != null) {
            item.visible = isChecked;
        }
    }
}
