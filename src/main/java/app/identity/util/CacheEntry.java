/*
 * Pairs a fixed key with a volatile lastChecked time, so an update made on one thread is seen by
 * readers on other threads.
 */
package app.identity.util;

/** One cached identity answer: its key and when it was last checked (0 makes it stale). */
public class CacheEntry {
    public final String key;
    public volatile long lastChecked;

    public CacheEntry(String key) {
        this.key = key;
    }
}
