/*
 * Exercises the bridge's numbered host calls and its lifecycle-event subscription, then the static
 * helpers of the payload class ge. One bridge instance from dr() is queried through call(code,
 * ValueSet, type) and callMethod(type, code, ValueSet). The ValueSet built by values() hands back
 * the same object for every key. The lifecycle part subscribes a listener through code 9 and
 * drives a Robolectric activity through pause and resume. It then checks that the listener hears
 * nothing more after unsubscribe.
 */
package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.api.plugin.ge.ge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK bridge (dr.ge) and the payload encryption (api.plugin.ge); the ad network's own parts are stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Ignores the key and returns the one wrapped value, cast to String or to the requested class,
     * so a value of the wrong type makes the lookup throw ClassCastException.
     */
    private static ValueSet values(final Object value) {
        return new ValueSet() {
            @Override
            public String stringValue(int key) {
                return (String) value;
            }

            @Override
            public <T> T objectValue(int key, Class<T> type) {
                return type.cast(value);
            }
        };
    }

    @Test
    public void bridgeAnswersTheHostCallsAndForwardsLifecycleEvents() {
        com.bytedance.sdk.openadsdk.dr.ge bridge = com.bytedance.sdk.openadsdk.dr.ge.dr();
        // Codes 2 and 3 ignore their ValueSet, so null is enough: the first returns the bridge
        // itself, the second the application.
        assertSame(bridge, bridge.call(2, null, Object.class));
        assertSame(RuntimeEnvironment.getApplication(), bridge.call(3, null, Context.class));
        // The same package name gives false for code 6 but true for codes 5 and 7, so these codes
        // ask different questions about one plugin.
        assertFalse(bridge.call(6, values("com.example.ad"), Boolean.class));
        assertTrue(bridge.call(5, values("com.example.ad"), Boolean.class));
        assertTrue(bridge.call(7, values("com.example.ad"), Boolean.class));
        assertSame(RuntimeEnvironment.getApplication().getClassLoader(), bridge.call(4, values("com.example.ad"), ClassLoader.class));
        // no plugin info: the default is a hidden string
        assertEquals("", bridge.call(8, values("com.example.ad"), String.class));
        // callMethod names the plugin by a hidden (empty) name, which the host never loads
        assertSame(RuntimeEnvironment.getApplication(), bridge.callMethod(Context.class, 3, null));
        assertFalse(bridge.callMethod(Boolean.class, 5, null));
        // Through callMethod, code 4 throws NullPointerException instead of returning a loader,
        // unlike call(4, ...) above.
        assertThrows(NullPointerException.class, () -> bridge.callMethod(ClassLoader.class, 4, null));

        final List<Integer> events = new ArrayList<>();
        TTAdEvent subscribed = (event, data) -> events.add(event);
        // Code 9 reads the listener out of the ValueSet with objectValue and subscribes it; its
        // Void result is not used.
        bridge.call(9, values(subscribed), Void.class);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause();
        // Runs the lifecycle callbacks posted to the main looper, so the pause event is delivered
        // before resume is driven.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.resume();
        // Only the last two events are compared because setup() may already have produced earlier
        // ones: pause arrives as 1 and resume as 0.
        assertEquals(List.of(1, 0), events.subList(events.size() - 2, events.size()));
        bridge.unsubscribe(subscribed);
        int heard = events.size();
        activity.pause();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        activity.resume();
        // After unsubscribe, a full pause and resume cycle leaves the event count where it was.
        assertEquals(heard, events.size());
    }

    @Test
    public void payloadEncryptionEndsAtHiddenCipherName() throws Exception {
        JSONObject payload = new JSONObject().put("k", "v");
        // the cipher name is hidden: encryption fails, and the payload goes out plain under the hidden key, flag 0 overwriting it
        JSONObject sent = ge.dr(payload);
        assertEquals(1, sent.length());
        assertEquals(0, sent.getInt(""));
        // dr() gives 32 lowercase hex digits and ge() gives 16, the hex forms of 16 and 8 bytes.
        assertTrue(ge.dr().matches("[0-9a-f]{32}"));
        assertTrue(ge.ge().matches("[0-9a-f]{16}"));
        // With 4 as the length, "abcd" comes back as "cdab", its two 2-character halves swapped,
        // while the 3-character "abc" gives null.
        assertEquals("cdab", ge.dr("abcd", 4));
        assertNull(ge.dr("abc", 4));
        assertEquals("", ge.dr(""));
    }
}
