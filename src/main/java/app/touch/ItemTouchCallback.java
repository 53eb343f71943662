/*
 * Lets the user reorder RecyclerView rows by dragging them up or down, and keeps the shared items
 * list in step with the adapter. ItemTouchHelper calls onSelectedChanged when a drag starts,
 * onMove each time the row passes another one, and clearView when the row is released. The first
 * and last of these repaint the row background with a decoded color. Swipe flags are zero, so
 * onSwiped has no work to do.
 */
package app.touch;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.security.tamper.XorStringDecoder;
import app.links.LinkItem;
import app.ui.items.CheckListAdapter;

import java.util.List;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * The same list the adapter shows; onMove reorders it in place, so the adapter must read from
     * this instance.
     */
    public final List<LinkItem> items;
    public final CheckListAdapter adapter;

    public ItemTouchCallback(List<LinkItem> items, CheckListAdapter adapter) {
        super();

        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void clearView(
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder
    ) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setBackgroundColor(Color.parseColor(XorStringDecoder.xorDecrypt("", "")));
    }

    @Override
    public int getMovementFlags(
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder
    ) {
        final int swipeFlags = 0;
        // Dragging is vertical only; horizontal moves and swipes are not offered.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder,
        @NonNull RecyclerView.ViewHolder target
    ) {
        // Both positions are read before the list changes. For a move from 2 to 0, the adapter is
        // told, then the item at 2 is removed and reinserted at 0, so the old rows 0 and 1 become
        // 1 and 2.
        final int from = viewHolder.getBindingAdapterPosition();
        final int to = target.getBindingAdapterPosition();

        adapter.notifyItemMoved(from, to);
        items.add(to, items.remove(from));

        // Returning true tells ItemTouchHelper the move was applied, so the drag goes on from the
        // new position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a drag start gets the highlight; the idle callback can pass a null holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor(XorStringDecoder.xorDecrypt("", "")));
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is not enabled in getMovementFlags.
    }
}
