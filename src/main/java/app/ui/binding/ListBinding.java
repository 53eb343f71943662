/*
 * View binding holding an outer RelativeLayout root, an inner RelativeLayout and a RecyclerView,
 * with getRoot returning the outer root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListBinding implements ViewBinding {
    
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final RelativeLayout listContainer;
    @NonNull
    public final RecyclerView recyclerView;
    
    /**
     * Arguments are stored unchanged and in order, so swapping the two RelativeLayouts would
     * silently swap root and listContainer.
     */
    public ListBinding(@NonNull RelativeLayout root,
                       @NonNull RelativeLayout listContainer,
                       @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
    
}
