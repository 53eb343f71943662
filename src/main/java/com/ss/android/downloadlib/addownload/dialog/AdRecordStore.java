/*
 * Reads and writes a list of AdRecord as one JSON string in the named preferences file, under the
 * given key. Load, save and remove all take the same name and key pair. The AdSdkContext context
 * must be set first, because prefs reads it without a check.
 */
package com.ss.android.downloadlib.addownload.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.addownload.cache.AdRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * The downloaded, not yet installed ads, kept as a JSON array under one key of a preferences file.
 */
public class AdRecordStore {
    private SharedPreferences prefs(String name) {
        return AdSdkContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public CopyOnWriteArrayList<AdRecord> loadRecords(String name, String key) {
        CopyOnWriteArrayList<AdRecord> records = new CopyOnWriteArrayList<>();
        try {
            // A missing key reads as an empty array. Entries that AdRecord.fromJson turns into
            // null are skipped.
            JSONArray array = new JSONArray(prefs(name).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                AdRecord record = AdRecord.fromJson(array.optJSONObject(i));
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (Exception e) {
            // Broken JSON is only printed: the records read so far are returned, which may be
            // none.
            e.printStackTrace();
        }
        return records;
    }

    public void saveRecords(String name, String key, List<AdRecord> records) {
        JSONArray array = new JSONArray();
        for (AdRecord record : records) {
            array.put(record.toJson());
        }
        // apply writes to disk in the background, but a load right after it already sees the new
        // value from the in-memory preferences.
        prefs(name).edit().putString(key, array.toString()).apply();
    }

    public void removeRecords(String name, String key) {
        prefs(name).edit().remove(key).apply();
    }
}
