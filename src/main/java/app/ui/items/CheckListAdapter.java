/*
 * Binds LinkItem entries to checkbox rows in a RecyclerView, showing each item's title and icon.
 * Each row's checkbox shows the item's visible flag and writes changes back through
 * ItemCheckedListener. Tapping the row opens the item through ItemSelectClickListener. The list is
 * read on every bind and count, so a changed or replaced list shows up only after the adapter is
 * notified.
 */
package app.ui.items;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.R;

import app.links.LinkItem;

import java.util.List;

/**
 * 可选列表适配器，展示带复选框的应用入口列表。
 * <p>
 * 加载到图标时显示应用图标，复选框状态同步到数据项。
 */
public final class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckViewHolder> {

    /**
     * Read by position on each bind and for the item count; non-final, so it can be replaced.
     */
    public List<LinkItem> items;
    public final Activity activity;

    public CheckListAdapter(List<LinkItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * ViewHolder 定义
     */
    public static final class CheckViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final RelativeLayout container;
        public final ImageView icon;
        public final TextView title;
        public final CheckBox checkBox;
        /**
         * 当前绑定的数据项
         */
        public LinkItem item;

        /**
         * The checked listener is attached once per holder and reads holder.item when the event
         * fires, so it follows whichever item is bound later.
         */
        public CheckViewHolder(View view) {
            super(view);
            itemView = view;
            container = view.findViewById(R.id.item_container);
            icon = view.findViewById(R.id.item_icon);
            title = view.findViewById(R.id.item_title);
            checkBox = view.findViewById(R.id.item_checkbox);
            // Forced visible here; ItemListAdapter inflates the same list_item layout and never
            // touches the checkbox.
            checkBox.setVisibility(View.VISIBLE);

            // 复选框状态变化时同步到数据项
            checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this));
        }
    }

    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item, parent, false);
        return new CheckViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {
        CheckViewHolder h = holder;

        // position comes from RecyclerView and lies in 0 to getItemCount() minus 1.
        LinkItem item = items.get(position);
        Bitmap img = item.loadAsset(activity);

        h.title.setText(item.title);
        // Bind current item to holder before setChecked so the listener updates this item
        h.item = item;
        // setChecked fires the listener when the state changes. If a recycled holder still pointed
        // at its old item, that old item's visible flag would be overwritten with this item's
        // value.
        h.checkBox.setChecked(item.visible);

        // A null bitmap clears the icon, so a recycled row does not keep the previous item's
        // image.
        if (img != null) {
            h.icon.setImageBitmap(item.loadAsset(activity));
        } else {
            h.icon.setImageBitmap(null);
        }

        // Handle item click for opening
        h.container.setOnClickListener(new ItemSelectClickListener(item, this));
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
