// Stand-in for androidx.viewbinding (not served by Maven Central): the one type the app names.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
