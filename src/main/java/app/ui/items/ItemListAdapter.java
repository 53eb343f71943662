/*
 * Binds LinkItem entries to plain rows in a RecyclerView showing icon and title; tapping a row
 * opens the item through ItemActionClickListener. It inflates the same list_item layout as
 * CheckListAdapter but looks up only the container, icon and title views.
 */
package app.ui.items;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.R;

import app.links.LinkItem;

import java.util.List;

/**
 * 列表适配器，用于展示应用入口（LinkItem）。
 */
public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    public List<LinkItem> items;
    public final Activity activity;

    public ItemListAdapter(List<LinkItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout container;
        public final ImageView icon;
        public final TextView title;

        public ItemViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.item_container);
            icon = v.findViewById(R.id.item_icon);
            title = v.findViewById(R.id.item_title);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemViewHolder h = holder;

        LinkItem item = items.get(position);
        // The bitmap is set even when null, so a recycled row's previous icon is always replaced.
        h.icon.setImageBitmap(item.loadAsset(activity));

        h.title.setText(item.title);
        // A new listener is created on every bind, so a tap always opens the item now shown in
        // this row.
        h.container.setOnClickListener(new ItemActionClickListener(item, this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 获取关联的Activity
     */
    public final Activity getActivity() {
        return activity;
    }
}
