/*
 * Loads, filters and stores the list of LinkItem entries as a JSON array. loadItems reads the
 * array saved under ITEMS_KEY in the shared preferences, or the bundled items.json asset when
 * nothing is saved, and appends one LinkItem per element. prepareItems then drops hidden items and
 * sorts the rest with ItemOrderComparator. saveItems sets each item's order to its index before it
 * stores the array. The context and the preferences both come from AppPrefs, and lazy and random
 * only forward to the Kotlin library.
 */
package app.common.util.support;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.links.ItemOrderComparator;
import app.links.LinkItem;
import app.prefs.AppPrefs;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * The link list: the saved list from the app's preferences, else the default list shipped as an asset.
 */
public final class Helpers {
    public static final String ITEMS_ASSET = "items.json";
    public static final String ITEMS_KEY = "items";

    public static Lazy lazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }

    public static int random(IntRange range, Random random) {
        return RangesKt.random(range, random);
    }

    /** Adds every item of the saved list, or of the default list when none was saved, to items. */
    public static ArrayList<LinkItem> loadItems(ArrayList<LinkItem> items) {
        Context context = AppPrefs.instance.getContext();
        // A saved list wins over the asset even when it is empty: a saved "[]" yields no items,
        // and the asset is then never read.
        String json = prefs().getString(ITEMS_KEY, null);
        try {
            if (json == null) {
                try (InputStream in = context.getAssets().open(ITEMS_ASSET)) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            JSONArray array = new JSONArray(json);
            // Items are appended to whatever the list already holds; nothing is cleared first.
            for (int n = 0; n < array.length(); n++) {
                JSONObject o = array.getJSONObject(n);
                items.add(new LinkItem(o.getString("title"), o.getString("type"), o.getString("url"),
                        o.getString("assetFile"), o.getInt("order"), o.getBoolean("visible")));
            }
        } catch (IOException | JSONException e) {
            // Any read or parse error, including a missing key or a wrongly typed value, becomes
            // an IllegalStateException, and items added before the failing element stay in the
            // list.
            throw new IllegalStateException(e);
        }
        return items;
    }

    /** Keeps the visible items, in their order. */
    public static void prepareItems(ArrayList<LinkItem> items) {
        items.removeIf(item -> !item.visible);
        Collections.sort(items, new ItemOrderComparator<LinkItem>());
    }

    /** Saves the list, each item's order being its place in it. */
    public static void saveItems(ArrayList<LinkItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (int n = 0; n < items.size(); n++) {
                LinkItem item = items.get(n);
                // This changes the caller's items: after saving, the item at index n has order n,
                // so sorting by order later restores this same sequence.
                item.order = n;
                array.put(new JSONObject().put("title", item.title).put("type", item.type).put("url", item.url)
                        .put("assetFile", item.assetFile).put("order", item.order).put("visible", item.visible));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(ITEMS_KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs() {
        return (SharedPreferences) AppPrefs.prefs.getValue();
    }
}
