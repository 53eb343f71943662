/*
 * Holds the parsed ad config as two arrays and builds it from JSON through the Companion
 * singleton. Both loaders read the same file name, one from the app's files dir and one from the
 * bundled assets, decode it as UTF-8 and pass it to parse. parse turns each "rules" object into a
 * Rule and each "commands" object into an AdEntry, matching enum fields by exact constant name.
 * loadFromCache answers any read or parse failure with null, while loadFromAssets turns the
 * failure into an IllegalStateException.
 */
package ads.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The ad config: the pools (rules) and the ad entries (commands), read as JSON. */
public final class RemoteConfig {
    public static final String FILE_NAME = "ad_config.json";
    public static final Companion Companion = new Companion();

    /**
     * Both arrays are kept exactly as passed, without copying, and keep the element order of the
     * JSON.
     */
    public final Rule[] rules;
    public final AdEntry[] commands;

    public RemoteConfig(Rule[] rules, AdEntry[] commands) {
        this.rules = rules;
        this.commands = commands;
    }

    public static final class Companion {
        /** The config saved in the app's files, or null when none was saved or it can't be read. */
        public RemoteConfig loadFromCache(Context context) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                return null;
            }
            try {
                return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException | IllegalArgumentException e) {
                return null;
            }
        }

        /** The config shipped with the app. */
        public RemoteConfig loadFromAssets(Context context) {
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public RemoteConfig parse(String json) throws JSONException {
            JSONObject root = new JSONObject(json);
            JSONArray rules = root.getJSONArray("rules");
            Rule[] ruleArr = new Rule[rules.length()];
            for (int n = 0; n < ruleArr.length; n++) {
                JSONObject rule = rules.getJSONObject(n);
                // getString, getInt and getLong throw JSONException when a key is missing, so one
                // incomplete rule fails the whole parse.
                ruleArr[n] = new Rule(AdConfig.valueOf(rule.getString("kind")), rule.getInt("count"), rule.getLong("delayMillis"));
            }
            JSONArray commands = root.getJSONArray("commands");
            AdEntry[] entries = new AdEntry[commands.length()];
            for (int n = 0; n < entries.length; n++) {
                JSONObject entry = commands.getJSONObject(n);
                // The key names differ from the field names: "platform" gives the AdType,
                // "network" the Mode and "type" the AdConfig; width and height are narrowed from
                // double to float.
                entries[n] = new AdEntry(AdType.valueOf(entry.getString("platform")), Mode.valueOf(entry.getString("network")),
                        entry.getString("slotId"), AdConfig.valueOf(entry.getString("type")),
                        (float) entry.getDouble("width"), (float) entry.getDouble("height"), entry.getLong("delay"));
            }
            return new RemoteConfig(ruleArr, entries);
        }
    }
}
