/*
 * Singleton that reads the shared host settings and ClickRecorder; it keeps no state of its own.
 */
package com.ss.android.downloadlib.event;

import com.ss.android.downloadlib.addownload.AdSdkContext;

/**
 * When a deep-link click is also sent as a click event: when the host's settings switch it on and the click was
 * not reported before, or always when they ask for the fallback.
 */
public class EventConfigChecker {
    private static final EventConfigChecker INSTANCE = new EventConfigChecker();

    public static EventConfigChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSwitchOn() {
        // A missing or non-numeric value reads as 0, so the switch is off by default; only 1 turns
        // it on.
        return AdSdkContext.getSettings().optInt("click_event_switch", 0) == 1;
    }

    public boolean isAlreadyReported(long adId, String logExtra) {
        return ClickRecorder.getInstance().isRecorded(adId, logExtra);
    }

    public boolean isFallbackEnabled() {
        return AdSdkContext.getSettings().optInt("click_event_fallback", 0) == 1;
    }
}
