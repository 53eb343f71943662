/*
 * Gives the app's tests a shared base. Each test begins from cleared preferences and tracker
 * flags, startMain walks the splash, consent and skip delay to a running MainActivity, and texts
 * collects what a user can read under a view. Work the app posts to the main looper only runs when
 * a test idles it, so the helpers idle before returning.
 */
package com.valdarix.clockin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdarix.clockin.ui.activitys.MainActivity;
import com.valdarix.clockin.ui.activitys.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lifecycle.ForegroundTracker;
import app.prefs.AppPrefs;

/** Base of the app's tests: each starts as a first run, and the app is started from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The app's statics outlive a test in Robolectric, as in one process: each test starts as a first run. */
    @Before
    public void firstRun() {
        ((SharedPreferences) AppPrefs.prefs.getValue()).edit().clear().commit();
        // The pending keys and timestamps live outside the preferences file, so clearing the file
        // leaves them, and each must be emptied on its own.
        AppPrefs.pendingKeys.clear();
        AppPrefs.timestamps.clear();
        // Reset so that pools wait until startMain brings the app to the foreground.
        ForegroundTracker.inForeground = false;
    }

    /** Starts the launcher activity, agrees to the consent and follows the splash to the main screen. */
    static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Cleared preferences make this a first run, so the splash shows the consent dialog.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.findViewById(R.id.agree).performClick();
        // Runs the splash's delayed step, which starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SKIP_DELAY));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so MainActivity receives whatever the splash put in
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static void collectTexts(View view, List<String> texts) {
        // A GONE or INVISIBLE view drops its whole subtree, so the texts of a hidden container
        // never show up.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                collectTexts(((ViewGroup) view).getChildAt(n), texts);
            }
        }
    }
}
