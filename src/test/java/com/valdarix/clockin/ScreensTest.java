/*
 * Runs each screen's job from the app's start through startMain: home rows open their links,
 * LinkItem.open picks its launch path, the list editor saves a new order and selection that home
 * reloads, home releases its refresh receiver, and the mine page's buttons, the web page and the
 * consent dialog are exercised. Results are read from Robolectric's records of started activities,
 * toasts, dialogs and registered receivers.
 */
package com.valdarix.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.valdarix.clockin.ui.activitys.MainActivity;
import com.valdarix.clockin.ui.activitys.ModifyList;
import com.valdarix.clockin.ui.activitys.SplashActivity;
import com.valdarix.clockin.ui.activitys.WebViewActivity;
import com.valdarix.clockin.ui.activitys.ui.home.HomeFragment;
import com.valdarix.clockin.ui.activitys.ui.minie.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import app.links.LinkItem;
import app.touch.ItemTouchCallback;
import app.ui.binding.ButtonPanelBinding;

/** The screens' jobs, each run from the app's start. */
public class ScreensTest extends AppTest {
    @Test
    public void homeItemTapOpensItsLink() {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Tapping the first row, Web page, starts an intent whose data is that row's url.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // the action is a hidden string, "" at run time
        assertEquals("", opened.getAction());
        assertEquals("https://www.example.com/", opened.getDataString());
    }

    @Test
    public void linkItemOpenBranches() {
        MainActivity main = startMain();
        String url = "https://www.example.com/";
        // a type equal to the hidden type name goes through UriLauncher: the url travels base64-encoded
        new LinkItem("t", "", url, "icon_web.png", 0, true).open(main);
        assertEquals(Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), 0), shadowOf(main).getNextStartedActivity().getDataString());
        // an intent that no activity takes ends in a toast
        shadowOf(main.getApplication()).checkActivities(true);
        new LinkItem("t", "web", url, "icon_web.png", 0, true).open(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void listEditorSavesAndHomeReloads() {
        MainActivity main = startMain();
        MineFragment mine = (MineFragment) main.mine;
        mine.binding.button2.performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyList.class.getName(), request.getComponent().getClassName());

        ModifyList editor = Robolectric.buildActivity(ModifyList.class, request).setup().get();
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        // The editor lists all four items, and Help page is the one not checked, which is why home
        // showed three rows.
        assertEquals(Arrays.asList("Web page", "Clock app", "Store page", "Help page"), texts(rows));
        CheckBox first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_checkbox);
        CheckBox last = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_checkbox);
        assertTrue(first.isChecked());
        assertFalse(last.isChecked());
        // Unchecks Web page and checks Help page.
        first.performClick();
        last.performClick();
        // Moving row 1 onto row 2 swaps Clock app and Store page.
        new ItemTouchCallback(editor.items, editor.adapter).onMove(rows,
                rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(2));
        idle();
        assertEquals(Arrays.asList("Web page", "Store page", "Clock app", "Help page"), texts(rows));
        // a move over more than one row keeps the list in the order shown
        new ItemTouchCallback(editor.items, editor.adapter).onMove(rows,
                rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(2));
        idle();
        assertEquals(Arrays.asList("Store page", "Clock app", "Web page", "Help page"), texts(rows));
        assertEquals("Web page", editor.items.get(2).title);
        editor.finish();
        // Finishing the editor sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        // Delivering that result makes home reload with only the checked rows in the saved order,
        // so Web page is gone and Help page comes last.
        assertEquals(Arrays.asList("Store page", "Clock app", "Help page"), texts(main.findViewById(R.id.recycler_view)));
    }

    @Test
    public void homeReleasesItsRefreshReceiverWithItsView() {
        MainActivity main = startMain();
        HomeFragment home = (HomeFragment) main.home;
        assertEquals(1, receivers(main, home));
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertEquals(0, receivers(main, home));
    }

    static long receivers(MainActivity main, HomeFragment home) {
        // Counts registrations on the application whose receiver is the very instance the fragment
        // holds, so 1 means registered once and 0 means released.
        return shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver == home.refreshReceiver).count();
    }

    @Test
    public void minePageButtons() {
        MainActivity main = startMain();
        MineFragment mine = (MineFragment) main.mine;
        ButtonPanelBinding panel = mine.binding;
        assertEquals("1.0", panel.button4.getText().toString());
        // On a first run buttons 1 and 3 are GONE.
        assertEquals(View.GONE, panel.button1.getVisibility());
        assertEquals(View.GONE, panel.button3.getVisibility());

        // Ten taps show nothing; the eleventh shows a toast with the same text as button4 and sets
        // clickCount back to 0.
        for (int n = 0; n < 10; n++) panel.button4.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        panel.button4.performClick();
        assertEquals("1.0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mine.clickCount);
        // the count is reset once taps stop for 15 s
        panel.button4.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, mine.clickCount);

        // Buttons 6 and 5 each start WebViewActivity.
        panel.button6.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        panel.button5.performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        MainActivity main = startMain();
        // start launches WebViewActivity from the given activity with the title and url, and the
        // page is then built from that recorded intent.
        WebViewActivity.start(main, "Title", "https://www.example.com/");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Title", page.getTitle().toString());
        // The WebView sits directly under the content root as its first child.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void consentDeclineClosesAndAgreeIsRemembered() {
        SplashActivity declined = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining ends the first run there: the splash finishes without going on.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.decline).performClick();
        assertTrue(declined.isFinishing());

        SplashActivity agreed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.findViewById(R.id.agree).performClick();
        assertFalse(consent.isShowing());
        // The agreement is remembered, so a third splash shows no new dialog and goes straight to
        // MainActivity after SKIP_DELAY.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SKIP_DELAY));
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
