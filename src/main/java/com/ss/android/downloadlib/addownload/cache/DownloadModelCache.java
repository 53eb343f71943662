/*
 * Process-wide in-memory registry of download state: models, event configs and controllers keyed
 * by download id, and ad records keyed by ad id. Only the ad records are mirrored to AdModelStore,
 * through putAdModel and removeAdModels, and restoreFromStorage merges the stored ones back in
 * once. The lookup methods scan the ad records by trigger type, ad id, URL or package name and
 * return the first hit. buildDownloadParams gathers the per-download pieces and fills defaults for
 * any that are missing.
 */
package com.ss.android.downloadlib.addownload.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DefaultDownloadController;
import com.ss.android.download.api.download.DefaultDownloadEventConfig;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.DownloadAdRecord;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.security.tamper.XorStringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadModelCache {

    /**
     * This map and the next two share the download id as key and are cleared together by remove.
     */
    private final ConcurrentHashMap<Long, DownloadModel> downloadModels = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, DownloadController> controllers = new ConcurrentHashMap<>();
    /**
     * Keyed by ad id and mirrored on disk by AdModelStore; remove(downloadId) leaves this map
     * untouched.
     */
    private final ConcurrentHashMap<Long, DownloadAdRecord> adModels = new ConcurrentHashMap<>();
    /**
     * Set once the stored ad records have been merged in, so the disk load in restoreFromStorage
     * runs at most once.
     */
    private volatile boolean initialized = false;

    private DownloadModelCache() {
    }

    public static DownloadModelCache getInstance() {
        return CacheHolder.getInstance();
    }

    public void remove(long downloadId) {
        downloadModels.remove(downloadId);
        eventConfigs.remove(downloadId);
        controllers.remove(downloadId);
    }

    public DownloadModel getModel(long id) {
        return downloadModels.get(id);
    }

    /**
     * Compares the argument with each record's trigger type and returns the first equal one. The
     * map's iteration order is unspecified, so when several records match, any one of them may be
     * returned.
     */
    public DownloadAdRecord getAdModelById(int triggerType) {
        for (DownloadAdRecord record : adModels.values()) {
            if (record != null && record.getTriggerType() == triggerType) {
                return record;
            }
        }
        return null;
    }

    /**
     * Tries three keys in order and returns the first hit: first a record whose trigger type
     * equals the download's id, then one whose ad id equals the id read from the download's extra
     * JSON, then one whose download URL equals the download's URL.
     */
    public DownloadAdRecord findAdModel(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        for (DownloadAdRecord record : adModels.values()) {
            if (record != null && record.getTriggerType() == info.getId()) {
                return record;
            }
        }
        if (!TextUtils.isEmpty(info.getExtra())) {
            try {
                JSONObject extra = new JSONObject(info.getExtra());
                long adId = AdDataUtils.getLong(extra, XorStringDecoder.xorDecrypt("", ""));
                // An id of 0 skips the ad-id stage. A non-zero id with no matching record is
                // logged, and the search falls through to the URL stage. Malformed extra JSON is
                // caught, so the URL stage still runs.
                if (adId != 0) {
                    for (DownloadAdRecord record : adModels.values()) {
                        if (record != null && record.getAdId() == adId) {
                            return record;
                        }
                    }
                    AdLogger.getInstance().logError(XorStringDecoder.xorDecrypt("", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (DownloadAdRecord record : adModels.values()) {
            if (record != null) {
                if (TextUtils.equals(record.getDownloadUrl(), info.getUrl())) {
                    return record;
                }
            }
        }
        return null;
    }

    public DownloadAdRecord getAdModelByLogExtra(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        for (DownloadAdRecord record : adModels.values()) {
            if (record == null) {
                continue;
            }
            if (pkgName.equals(record.getPackageName())) {
                return record;
            }
        }
        return null;
    }

    @NonNull
    public Map<Long, DownloadAdRecord> updateModelsByUrl(String url, String pkgName) {
        Map<Long, DownloadAdRecord> result = new HashMap<>();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkgName)) {
            for (DownloadAdRecord record : adModels.values()) {
                if (record != null) {
                    if (TextUtils.equals(record.getDownloadUrl(), url)) {
                        record.setPackageName(pkgName);
                        result.put(record.getAdId(), record);
                    }
                }
            }
        }
        return result;
    }

    public void putController(long downloadId, DownloadController controller) {
        if (controller != null) {
            controllers.put(downloadId, controller);
        }
    }

    public void putEventConfig(long downloadId, DownloadEventConfig config) {
        if (config != null) {
            eventConfigs.put(downloadId, config);
        }
    }

    /**
     * Besides indexing the model by id, copies the model's id and package name onto its deep link.
     */
    public void putModel(DownloadModel model) {
        if (model != null) {
            downloadModels.put(model.getId(), model);
            if (model.getDeepLink() != null) {
                model.getDeepLink().setId(model.getId());
                model.getDeepLink().setPackageName(model.getPackageName());
            }
        }
    }

    /**
     * Updates the memory map first, then passes the same record to AdModelStore so that it is also
     * written to disk.
     */
    public synchronized void putAdModel(DownloadAdRecord adModel) {
        if (adModel == null) {
            return;
        }
        adModels.put(adModel.getAdId(), adModel);
        AdModelStore.getInstance().saveAdModel(adModel);
    }

    /**
     * Cache keys are built with String.valueOf, the same decimal form that AdModelStore writes, so
     * the memory and disk entries are dropped together.
     */
    public synchronized void removeAdModels(List<Long> adIds) {
        List<String> removeList = new ArrayList<>();
        for (long id : adIds) {
            String cacheKey = String.valueOf(id);
            removeList.add(cacheKey);
            adModels.remove(id);
        }
        AdModelStore.getInstance().removeAdModels(removeList);
    }

    public DownloadAdRecord getAdModel(long adId) {
        return adModels.get(adId);
    }

    public DownloadEventConfig getEventConfig(long id) {
        return eventConfigs.get(id);
    }

    public DownloadAdRecord getAdModelByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (DownloadAdRecord record : adModels.values()) {
            if (record == null) {
                continue;
            }
            if (url.equals(record.getDownloadUrl())) {
                return record;
            }
        }
        return null;
    }

    /**
     * The flag is checked both before and after taking the class lock, so concurrent calls load
     * only once. putAll overwrites in-memory records that share an ad id with a stored one;
     * records added earlier under other ids stay.
     */
    public void restoreFromStorage() {
        TaskExecutor.getInstance().executeOrRunDirect(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    synchronized (DownloadModelCache.class) {
                        if (!initialized) {
                            adModels.putAll(AdModelStore.getInstance().loadAdModels());
                            initialized = true;
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Compares only models that are AdDownloadModel instances, using their download URL. Every
     * matching model gets pkgName, not just the first.
     */
    public void updatePackageName(final String url, final String pkgName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        for (DownloadModel download : downloadModels.values()) {
            if (download instanceof AdDownloadModel) {
                AdDownloadModel downloadModel = (AdDownloadModel) download;
                if (TextUtils.equals(downloadModel.getDownloadUrl(), url)) {
                    downloadModel.setPackageName(pkgName);
                }
            }
        }
    }

    public DownloadController getController(long id) {
        return controllers.get(id);
    }

    /**
     * Returns the live map, not a copy, so changes callers make to it do not go through
     * AdModelStore.
     */
    public ConcurrentHashMap<Long, DownloadAdRecord> getAdModels() {
        return adModels;
    }

    public static class CacheHolder {
        private static DownloadModelCache instance = new DownloadModelCache();

        public static DownloadModelCache getInstance() {
            return instance;
        }
    }

    @NonNull
    public DownloadClickParams buildDownloadParams(long id) {
        DownloadClickParams result = new DownloadClickParams();
        result.id = id;
        result.model = getModel(id);
        result.eventConfig = getEventConfig(id);
        if (result.eventConfig == null) {
            result.eventConfig = new DefaultDownloadEventConfig();
        }
        result.controller = getController(id);
        if (result.controller == null) {
            result.controller = new DefaultDownloadController();
        }
        return result;
    }
}
