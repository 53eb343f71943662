/*
 * Opens a LinkItem when its row in CheckListAdapter is tapped, using the adapter's activity. The
 * checkbox state is left to ItemCheckedListener.
 */
package app.ui.items;

import android.app.Activity;
import android.view.View;

import app.links.LinkItem;

/**
 * 复选列表项点击监听器
 * 仅处理打开操作
 */
public final class ItemSelectClickListener implements View.OnClickListener {

    public final LinkItem item;
    public final CheckListAdapter adapter;

    public ItemSelectClickListener(LinkItem item, CheckListAdapter adapter) {
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        LinkItem li = item;
        CheckListAdapter a = adapter;

        Activity activity = a.activity;
        li.open(activity);
    }
}
