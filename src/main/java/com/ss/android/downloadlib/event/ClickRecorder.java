/*
 * Keeps reported clicks as a string set of adId|logExtra entries in a private preferences file.
 * EventConfigChecker asks it whether a click was already reported.
 */
package com.ss.android.downloadlib.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.downloadlib.addownload.AdSdkContext;

import java.util.HashSet;
import java.util.Set;

/**
 * The ad clicks already reported, by ad id and log extra, kept in the app's preferences.
 */
public class ClickRecorder {
    private static final ClickRecorder INSTANCE = new ClickRecorder();
    /**
     * Used both as the name of the preferences file and as the key of the set inside it.
     */
    private static final String PREFS = "ttdownloader_clicks";

    public static ClickRecorder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AdSdkContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void recordClick(long adId, String logExtra) {
        // Copies the set before adding, because the set returned by getStringSet must not be
        // modified. A null logExtra is stored as the text null.
        Set<String> clicks = new HashSet<>(prefs().getStringSet(PREFS, new HashSet<>()));
        clicks.add(adId + "|" + logExtra);
        prefs().edit().putStringSet(PREFS, clicks).apply();
    }

    public boolean isRecorded(long adId, String logExtra) {
        return prefs().getStringSet(PREFS, new HashSet<>()).contains(adId + "|" + logExtra);
    }
}
