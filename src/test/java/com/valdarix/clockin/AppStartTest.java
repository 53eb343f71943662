package com.valdarix.clockin;

import static org.junit.Assert.assertEquals;

import com.valdarix.clockin.ui.activitys.MainActivity;

import org.junit.Test;

import java.util.Arrays;

/** The app's start: the launcher activity, the first-run consent, the splash, then the main screen. */
public class AppStartTest extends AppTest {
    @Test
    public void launcherReachesMainScreenWithHomeList() {
        MainActivity main = startMain();
        assertEquals(Arrays.asList("Web page", "Clock app", "Store page"), texts(main.findViewById(R.id.recycler_view)));
        System.out.println("Screen: " + texts(main.getWindow().getDecorView()));
    }
}
