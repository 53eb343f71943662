/*
 * Plain data holder for an ad download's ids, app details and a timestamp, with a JSON round trip
 * through fromJson and toJson. Both methods use matching keys for each field, so every field is
 * read back from the key it was written under.
 */
package com.ss.android.downloadlib.addownload.cache;

import com.ss.android.downloadlib.helper.AdDataUtils;

import app.security.tamper.XorStringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecord {
    public long downloadId;
    public long adId;
    public long extId;

    public String appName;
    public String logTag;
    public String sourceUrl;
    public String packageName;
    /**
     * Declared volatile, so an update to the timestamp on one thread is visible to readers on
     * other threads. The other fields have no such guarantee.
     */
    public volatile long timestamp;

    public AdRecord(long downloadId, long adId, long extId, String appName, String logTag, String sourceUrl, String packageName) {
        this.downloadId = downloadId;
        this.adId = adId;
        this.extId = extId;
        this.appName = appName;
        this.logTag = logTag;
        this.sourceUrl = sourceUrl;
        this.packageName = packageName;
    }

    public AdRecord() {
    }

    /**
     * Returns null for null input, or when any read throws. String fields that are missing come
     * back from optString as empty strings rather than null.
     */
    public static AdRecord fromJson(JSONObject modelJson) {
        if (modelJson == null) {
            return null;
        }
        AdRecord result = new AdRecord();
        try {
            result.downloadId = AdDataUtils.getLong(modelJson, XorStringDecoder.xorDecrypt("", ""));
            result.adId = AdDataUtils.getLong(modelJson, XorStringDecoder.xorDecrypt("", ""));
            result.extId = AdDataUtils.getLong(modelJson, XorStringDecoder.xorDecrypt("", ""));
            result.appName = modelJson.optString(XorStringDecoder.xorDecrypt("", ""));
            result.logTag = modelJson.optString(XorStringDecoder.xorDecrypt("", ""));
            result.sourceUrl = modelJson.optString(XorStringDecoder.xorDecrypt("", ""));
            result.packageName = modelJson.optString(XorStringDecoder.xorDecrypt("", ""));
            result.timestamp = AdDataUtils.getLong(modelJson, XorStringDecoder.xorDecrypt("", ""));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A JSONException is logged and the partly filled object is still returned, so the result is
     * never null. A null string field is left out of the JSON by put rather than stored.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(XorStringDecoder.xorDecrypt("", ""), downloadId);
            json.put(XorStringDecoder.xorDecrypt("", ""), adId);
            json.put(XorStringDecoder.xorDecrypt("", ""), extId);
            json.put(XorStringDecoder.xorDecrypt("", ""), appName);
            json.put(XorStringDecoder.xorDecrypt("", ""), logTag);
            json.put(XorStringDecoder.xorDecrypt("", ""), sourceUrl);
            json.put(XorStringDecoder.xorDecrypt("", ""), packageName);
            json.put(XorStringDecoder.xorDecrypt("", ""), timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
