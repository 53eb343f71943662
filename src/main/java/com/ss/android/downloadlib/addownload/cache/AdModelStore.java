/*
 * Persists ad download records in a private SharedPreferences file, one entry per record, keyed by
 * its ad id as a decimal string and holding the record's JSON. Writes and removals are batched
 * into one editor and handed to TaskExecutor. loadAdModels reads every entry back synchronously
 * and rebuilds a map keyed by ad id. The key format written by saveAdModels is the one that
 * loadAdModels parses and removeAdModels expects, so the three must change together.
 */
package com.ss.android.downloadlib.addownload.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdSdkContext;

import app.security.tamper.XorStringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdModelStore {

    private AdModelStore() {
    }

    /**
     * The holder class creates one instance when it is first loaded, so every caller shares the
     * same store.
     */
    public static AdModelStore getInstance() {
        return StoreHolder.getInstance();
    }

    private SharedPreferences prefs() {
        return AdSdkContext.getContext().getSharedPreferences(XorStringDecoder.xorDecrypt("", ""), Context.MODE_PRIVATE);
    }

    public void saveAdModel(DownloadAdRecord adModel) {
        List<DownloadAdRecord> spModels = new ArrayList<>();
        spModels.add(adModel);
        saveAdModels(spModels);
    }

    public synchronized void saveAdModels(final Collection<DownloadAdRecord> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        TaskExecutor.getInstance().executeOrRunDirect(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs().edit();
                for (DownloadAdRecord spModel : models) {
                    // Null records and records with ad id 0 are skipped, because the id is the
                    // only key. A record with id 42 is stored under key "42" and replaces any
                    // earlier entry for that id.
                    if (spModel != null && spModel.getAdId() != 0) {
                        String cacheKey = String.valueOf(spModel.getAdId());
                        String putValue = spModel.toJson().toString();
                        editor.putString(cacheKey, putValue);
                    }
                }
                // apply commits the whole batch in one step and writes it to disk asynchronously,
                // so one call covers every record in the collection.
                editor.apply();
            }
        }, true);

    }

    /**
     * Keys must use the same decimal ad-id form that saveAdModels writes. Removing a key that has
     * no entry does nothing.
     */
    public void removeAdModels(final List<String> cacheKeys) {
        if (cacheKeys == null || cacheKeys.isEmpty()) {
            return;
        }
        TaskExecutor.getInstance().executeOrRunDirect(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs().edit();
                for (String cacheKey : cacheKeys) {
                    editor.remove(cacheKey);
                }
                editor.apply();
            }
        }, true);
    }

    /**
     * 从本地缓存加载广告记录到内存。
     */
    @NonNull
    public ConcurrentHashMap<Long, DownloadAdRecord> loadAdModels() {
        ConcurrentHashMap<Long, DownloadAdRecord> result = new ConcurrentHashMap<>();
        Map<String, ?> cache = prefs().getAll();
        if (cache == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : cache.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                String cacheKey = entry.getKey();
                // Long.valueOf throws on a non-numeric key and JSONObject throws on malformed
                // text. The catch below drops only that entry, so the other entries still load.
                long adId = Long.valueOf(cacheKey);
                JSONObject modelJson = new JSONObject(String.valueOf(entry.getValue()));
                DownloadAdRecord adModel = DownloadAdRecord.fromJson(modelJson);
                // The map key comes from the preferences key, not from the parsed record, and ids
                // of zero or below are discarded.
                if (adId > 0 && adModel != null) {
                    result.put(adId, adModel);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return result;
    }

    public static class StoreHolder {
        private static AdModelStore instance = new AdModelStore();

        public static AdModelStore getInstance() {
            return instance;
        }
    }
}
