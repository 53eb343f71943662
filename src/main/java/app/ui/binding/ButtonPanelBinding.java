/*
 * Keeps direct references to a LinearLayout root, six buttons and a FrameLayout container, so
 * callers can use these views without searching the hierarchy again; getRoot exposes the root as a
 * plain View. Nothing here inflates or looks up views; they arrive already resolved through the
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonPanelBinding implements ViewBinding {
    
    @NonNull
    public final LinearLayout root;
    
    @NonNull
    public final Button button1;
    @NonNull
    public final Button button2;
    @NonNull
    public final Button button3;
    @NonNull
    public final Button button4;
    @NonNull
    public final Button button5;
    @NonNull
    public final Button button6;
    @NonNull
    public final FrameLayout container;
    
    public ButtonPanelBinding(@NonNull LinearLayout root,
                              @NonNull Button button1,
                              @NonNull Button button2,
                              @NonNull Button button3,
                              @NonNull Button button4,
                              @NonNull Button button5,
                              @NonNull Button button6,
                              @NonNull FrameLayout frameLayout) {
        this.root = root;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.container = frameLayout;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
    
}
