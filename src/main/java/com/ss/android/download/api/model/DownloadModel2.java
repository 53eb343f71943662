/*
 * Holds one download event's tag, label, ids and JSON extras, built through the nested
 * ModelBuilder. build() first reshapes the builder's extras into an outer JSON object, optionally
 * wrapping them as a string and merging baseJson. When useV3 is set, it also fills a separate flat
 * v3Json. The constructor then copies every builder field through the builder's static getters, so
 * a model reflects the builder's state after that rewrite.
 */
package com.ss.android.download.api.model;

import android.text.TextUtils;

import com.ss.android.download.api.util.JsonUtils;
import com.ss.android.downloadlib.addownload.AdSdkContext;

import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadModel2 {

    private String tag;
    private final String label;
    private final String logExtra;
    private final String source;
    private final boolean wrapExtra;
    private final long adId;
    private final String extraValue;
    private final long timestamp;
    /**
     * Holds the outer JSON assembled by build(), not the raw object passed to setExtras.
     */
    private final JSONObject extras;
    private final JSONObject baseJson;
    private final List<String> trackUrls;
    private final int sourceType;
    private final Object payload;
    private final boolean v3Enabled;
    /**
     * Set to logExtra only in the V3 path; this class offers no getter for it.
     */
    private final String eventTag;
    /**
     * Null unless useV3 was set when build() ran.
     */
    private final JSONObject v3Json;

    /**
     * Reads every field through the builder's static getters. Given a builder that has not gone
     * through build(), extras stays the raw value and v3Json stays null.
     */
    public DownloadModel2(ModelBuilder modelBuilder) {
        this.tag = ModelBuilder.getTag(modelBuilder);
        this.label = ModelBuilder.getLabel(modelBuilder);
        this.logExtra = ModelBuilder.getLogExtra(modelBuilder);
        this.wrapExtra = ModelBuilder.getWrapExtra(modelBuilder);
        this.adId = ModelBuilder.getAdId(modelBuilder);
        this.extraValue = ModelBuilder.getExtraValue(modelBuilder);
        this.timestamp = ModelBuilder.getTimestamp(modelBuilder);
        this.extras = ModelBuilder.getExtras(modelBuilder);
        this.baseJson = ModelBuilder.getBaseJson(modelBuilder);
        this.trackUrls = ModelBuilder.getTrackUrls(modelBuilder);
        this.sourceType = ModelBuilder.getSourceType(modelBuilder);
        this.payload = ModelBuilder.getPayload(modelBuilder);
        this.v3Enabled = ModelBuilder.getUseV3(modelBuilder);
        this.source = ModelBuilder.getSource(modelBuilder);
        this.v3Json = ModelBuilder.getV3Json(modelBuilder);
        this.eventTag = ModelBuilder.getEventTag(modelBuilder);
    }
    public String getExtraValue() {
        return extraValue;
    }

    public boolean isV3Enabled() {
        return v3Enabled;
    }

    public String getTag() {
        return tag;
    }

    public boolean isWrapExtra() {
        return wrapExtra;
    }

    public String getLabel() {
        return label;
    }

    public JSONObject getV3Json() {
        return v3Json;
    }

    public JSONObject getBaseJson() {
        return baseJson;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public long getAdId() {
        return adId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Mutable builder whose setters return this for chaining. eventTag and v3Json have no setters;
     * build() derives them.
     */
    public static class ModelBuilder {

        private String tag;
        private String label;
        private String logExtra;
        private boolean wrapExtra = false;
        private long adId;
        private String extraValue;
        private long timestamp;
        private JSONObject extras;
        private JSONObject baseJson;
        private List<String> trackUrls;
        private String eventTag;
        private int sourceType;
        private Object payload;
        private Map<String, Object> extraParams;
        private boolean useV3 = false;
        private JSONObject v3Json;
        private String source;


        public ModelBuilder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public ModelBuilder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public ModelBuilder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public ModelBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ModelBuilder setTrackUrls(List<String> trackUrls) {
            this.trackUrls = trackUrls;
            return this;
        }

        public ModelBuilder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        public ModelBuilder setUseV3(boolean useV3) {
            this.useV3 = useV3;
            return this;
        }

        public ModelBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public ModelBuilder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ModelBuilder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public ModelBuilder setBaseJson(JSONObject baseJson) {
            this.baseJson = baseJson;
            return this;
        }

        public ModelBuilder setWrapExtra(boolean wrapExtra) {
            this.wrapExtra = wrapExtra;
            return this;
        }

        public ModelBuilder setExtraValue(String extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        /**
         * Rewrites this builder's extras field, so a second call starts from the first call's
         * output rather than the original extras.
         */
        public DownloadModel2 build() {
            // A null or empty tag is replaced with a decoded default.
            if (TextUtils.isEmpty(this.tag)) {
                this.tag = XorStringDecoder.xorDecrypt("", "");
            }
            // extra becomes the model's extras, while this.extras is treated as the inner payload
            // that goes into it.
            JSONObject extra = new JSONObject();
            // Guarantees extras is non-null, so the has, keys and toString calls below never act
            // on a missing object.
            if (this.extras == null) {
                this.extras = new JSONObject();
            }
            try {
                if (extraParams != null && !extraParams.isEmpty()) {
                    for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Keys already in extras win over extraParams entries; putOpt skips an
                        // entry whose key or value is null.
                        if (!extras.has(key)) {
                            extras.putOpt(key, value);
                        }
                    }
                }

                // The V3 path builds a separate flat object alongside the outer one.
                if (useV3) {
                    eventTag = logExtra;
                    v3Json = new JSONObject();

                    // Wrapped form stores the whole extras as one string under a decoded key.
                    // Otherwise each top-level key is copied, so a key that matches one of the
                    // fixed fields below is replaced by that field.
                    if (wrapExtra) {
                        v3Json.put(XorStringDecoder.xorDecrypt("", ""), extras.toString());
                    } else {
                        final Iterator<String> iterator = extras.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            v3Json.put(key, extras.get(key));
                        }
                    }

                    // Fixed fields are put after the extras copy, so they override any same-named
                    // extras key.
                    v3Json.put(XorStringDecoder.xorDecrypt("", ""), tag);
                    v3Json.put(XorStringDecoder.xorDecrypt("", ""), label);
                    // adId and timestamp are stored as long numbers, not strings.
                    v3Json.put(XorStringDecoder.xorDecrypt("", ""), adId);
                    v3Json.put(XorStringDecoder.xorDecrypt("", ""), timestamp);
                    if (!TextUtils.isEmpty(source)) {
                        v3Json.put(XorStringDecoder.xorDecrypt("", ""), source);
                    }

                    if (this.baseJson != null) {
                        // The merge result replaces v3Json, so the wrapped-form puts below go into
                        // the merged object.
                        v3Json = JsonUtils.merge(new JSONObject[]{baseJson, v3Json});
                    }

                    if (wrapExtra) {
                        // extraValue is only written when the key is absent and the value is
                        // non-empty, so a value already present, for example from baseJson, is
                        // kept.
                        if (!v3Json.has(XorStringDecoder.xorDecrypt("", "")) && !TextUtils.isEmpty(extraValue)) {
                            v3Json.put(XorStringDecoder.xorDecrypt("", ""), extraValue);
                        }
                        // The wrapped form writes a fixed decoded key and value pair in addition
                        // to the string.
                        v3Json.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                    }
                }

                // The outer object is built for every model, whether V3 is on or not.
                if (wrapExtra) {
                    // Wrapped form serializes extras to a string value; the else branch nests it
                    // as a JSON object instead.
                    extra.put(XorStringDecoder.xorDecrypt("", ""), extras.toString());
                    // Same fill-if-absent rule for extraValue as the V3 branch.
                    if (!extra.has(XorStringDecoder.xorDecrypt("", "")) && !TextUtils.isEmpty(extraValue)) {
                        extra.put(XorStringDecoder.xorDecrypt("", ""), extraValue);
                    }
                    extra.put(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
                } else {
                    extra.put(XorStringDecoder.xorDecrypt("", ""), extras);
                }

                // source is added only when non-empty; putOpt also skips a null value.
                if (!TextUtils.isEmpty(source)) {
                    extra.putOpt(XorStringDecoder.xorDecrypt("", ""), source);
                }
                // The outer object, merged with baseJson when present, replaces this.extras and
                // becomes the model's extras.
                if (this.baseJson != null) {
                    this.extras = JsonUtils.merge(new JSONObject[]{baseJson, extra});
                } else {
                    this.extras = extra;
                }
            } catch (Exception e) {
                // Any failure above is reported to the SDK monitor and the model is still built
                // from whatever state was reached. A throw midway can leave v3Json partly filled
                // and extras still holding the inner payload.
                AdSdkContext.getMonitor().reportThrowable(e, XorStringDecoder.xorDecrypt("", ""));
            }

            return new DownloadModel2(this);
        }

        /**
         * Static getters are how the DownloadModel2 constructor reads each builder field.
         */
        public static long getAdId(ModelBuilder modelBuilder) {
            return modelBuilder.adId;
        }

        public static String getExtraValue(ModelBuilder modelBuilder) {
            return modelBuilder.extraValue;
        }

        public static boolean getUseV3(ModelBuilder modelBuilder) {
            return modelBuilder.useV3;
        }

        public static String getLogExtra(ModelBuilder modelBuilder) {
            return modelBuilder.logExtra;
        }

        public static JSONObject getV3Json(ModelBuilder modelBuilder) {
            return modelBuilder.v3Json;
        }

        public static JSONObject getBaseJson(ModelBuilder modelBuilder) {
            return modelBuilder.baseJson;
        }

        public static int getSourceType(ModelBuilder modelBuilder) {
            return modelBuilder.sourceType;
        }

        /**
         * Raw List return type; the constructor assigns it to a List<String> field without a
         * check.
         */
        public static List getTrackUrls(ModelBuilder modelBuilder) {
            return modelBuilder.trackUrls;
        }

        public static Object getPayload(ModelBuilder modelBuilder) {
            return modelBuilder.payload;
        }

        public static boolean getWrapExtra(ModelBuilder modelBuilder) {
            return modelBuilder.wrapExtra;
        }

        public static String getTag(ModelBuilder modelBuilder) {
            return modelBuilder.tag;
        }

        public static String getLabel(ModelBuilder modelBuilder) {
            return modelBuilder.label;
        }

        public static String getEventTag(ModelBuilder modelBuilder) {
            return modelBuilder.eventTag;
        }

        public static long getTimestamp(ModelBuilder modelBuilder) {
            return modelBuilder.timestamp;
        }

        public static JSONObject getExtras(ModelBuilder modelBuilder) {
            return modelBuilder.extras;
        }

        public static String getSource(ModelBuilder modelBuilder) {
            return modelBuilder.source;
        }

        /**
         * An empty or null tag set here is replaced with the decoded default at build time.
         */
        public ModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    public String getSource() {
        return source;
    }

    public List<String> getTrackUrls() {
        return trackUrls;
    }

    /**
     * Returns the field directly, so changes the caller makes to this JSONObject show up in the
     * model.
     */
    public JSONObject getExtras() {
        return extras;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * Builds a debug string of every field in declaration order, joined by decoded separators.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.xorDecrypt("", ""));
        StringJoiner.appendString(sb, tag, "", "");
        StringJoiner.appendString(sb, label, "", "");
        StringJoiner.appendString(sb, logExtra, "", "");
        StringJoiner.appendBoolean(sb, wrapExtra, "", "");
        // adId and timestamp are appended directly as numbers; extras and baseJson use
        // StringBuilder's own rendering of the object.
        sb.append(adId).append(XorStringDecoder.xorDecrypt("", ""));
        StringJoiner.appendString(sb, extraValue, "", "");
        sb.append(timestamp).append(XorStringDecoder.xorDecrypt("", "")).append(extras).append(XorStringDecoder.xorDecrypt("", ""));
        sb.append(baseJson).append(XorStringDecoder.xorDecrypt("", ""));
        // trackUrls, payload and v3Json are null-checked before toString is called on them.
        StringJoiner.appendString(sb, trackUrls != null ? trackUrls.toString() : "", "", "");
        StringJoiner.appendInt(sb, sourceType, "", "");
        StringJoiner.appendString(sb, payload != null ? payload.toString() : "", "", "");
        StringJoiner.appendBoolean(sb, v3Enabled, "", "");
        StringJoiner.appendString(sb, source, "", "");
        sb.append(v3Json != null ? v3Json.toString() : "");
        return sb.toString();
    }

}
