/*
 * Opens a LinkItem when its row in ItemListAdapter is tapped, passing the adapter's activity as
 * the context for LinkItem.open.
 */
package app.ui.items;

import android.app.Activity;
import android.view.View;

import app.links.LinkItem;

/**
 * 列表项点击监听器
 * 触发 LinkItem 的打开行为
 */
public final class ItemActionClickListener implements View.OnClickListener {

    public final LinkItem item;
    public final ItemListAdapter adapter;

    public ItemActionClickListener(LinkItem item, ItemListAdapter adapter) {
        this.item = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        LinkItem li = item;
        ItemListAdapter a = adapter;

        Activity activity = a.activity;
        li.open(activity);
    }
}
