// Stand-in for the ad SDK's JSON helpers (not rebuilt).
package com.ss.android.download.api.util;

import org.json.JSONObject;

import java.util.Iterator;

public final class JsonUtils {
    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key);
    }

    public static JSONObject merge(JSONObject[] objects) {
        JSONObject merged = new JSONObject();
        for (JSONObject object : objects) {
            if (object == null) {
                continue;
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    merged.put(key, object.opt(key));
                } catch (Exception ignored) {
                }
            }
        }
        return merged;
    }
}
