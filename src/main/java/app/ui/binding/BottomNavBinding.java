/*
 * View binding for a layout whose root ConstraintLayout holds a BottomNavigationView; callers
 * reach the navigation view through bottomNav, and getRoot returns the root so it can be used as
 * the screen's content view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final BottomNavigationView bottomNav;
    
    public BottomNavBinding(@NonNull ConstraintLayout root,
                            @NonNull ConstraintLayout constraintLayout,
                            @NonNull BottomNavigationView bottomNav) {
        this.root = root;
        this.bottomNav = bottomNav;
    }
    
    
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
