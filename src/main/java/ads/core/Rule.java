/*
 * An immutable value holding one parsed "rules" element, with its kind, count and delayMillis
 * exactly as RemoteConfig.parse read them.
 */
package ads.core;

/** One pool of the ad config: its kind, its capacity and its load flags (bit 1 foreground, bit 2 background). */
public final class Rule {
    public final AdConfig kind;
    public final int count;
    public final long delayMillis;

    public Rule(AdConfig kind, int count, long delayMillis) {
        this.kind = kind;
        this.count = count;
        this.delayMillis = delayMillis;
    }
}
