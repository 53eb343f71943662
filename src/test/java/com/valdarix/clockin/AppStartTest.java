/*
 * Follows the app's first start through AppTest.startMain and checks the home list: three rows
 * with their titles in order, and an icon drawable on the first shown row.
 */
package com.valdarix.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.ui.activitys.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** The app's start: the launcher activity, the first-run consent, the splash, then the main screen. */
public class AppStartTest extends AppTest {
    @Test
    public void launcherReachesMainScreenWithHomeList() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Web page", "Clock app", "Store page"), texts(list));
        // a shown row carries its item's icon
        ImageView icon = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_icon);
        assertNotNull(icon.getDrawable());
        // Prints every visible text of the window for reading in the test output; nothing is
        // asserted on it.
        System.out.println("Screen: " + texts(main.getWindow().getDecorView()));
    }
}
