/*
 * Describes one configured ad slot: an AdType, a Mode, a slot id, an AdConfig load strategy, a
 * width and height, and a delay. AdsManager.applyConfig groups entries by their type field and may
 * replace AUTO with a concrete strategy. requestAd picks an entry and calls findAdapter to reach
 * the matching AdFetcher in AdsManager.adapters. equals and hashCode cover all seven fields,
 * including the mutable type.
 */
package ads.core;

import ads.format.AdFetcher;
import app.security.tamper.XorStringDecoder;
import app.common.text.StringJoiner;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class AdEntry {
    /**
     * Not final because applyConfig replaces AUTO with a concrete AdConfig. equals and hashCode
     * read this field, so change it only while the entry is not held as a key or element of a
     * hash-based collection.
     */
    public AdConfig type;
    public final long delay;
    public final AdType platform;
    public final float height;
    public final Mode network;
    public final String slotId;
    public final float width;

    public AdEntry(AdType adType, Mode mode, String slotId, AdConfig adConfig, float width, float height, long delay) {
        Intrinsics.checkNotNullParameter(adType, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(mode, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(slotId, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(adConfig, XorStringDecoder.decode("", ""));
        this.platform = adType;
        this.network = mode;
        this.slotId = slotId;
        this.type = adConfig;
        this.width = width;
        this.height = height;
        this.delay = delay;
    }

    /**
     * Scans AdsManager.adapters in order and returns the first fetcher whose adType is identical
     * to platform, or null when none matches. init registers only the Pangle provider, so an entry
     * with another platform gets null here.
     */
    public final AdFetcher findAdapter() {
        AdFetcher obj;
        AdType adType = this.platform;
        Intrinsics.checkNotNullParameter(adType, XorStringDecoder.decode("", ""));
        Iterator<AdFetcher> it = AdsManager.adapters.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (obj.adType == adType) {
                break;
            }
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        boolean sameWidth;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdEntry)) {
            return false;
        }
        AdEntry adEntry = (AdEntry) obj;
        if (this.platform != adEntry.platform) {
            return false;
        }
        if (this.network != adEntry.network) {
            return false;
        }
        if (!Intrinsics.areEqual(this.slotId, adEntry.slotId)) {
            return false;
        }
        if (this.type != adEntry.type) {
            return false;
        }
        // Compares boxed Float values, which match by floatToIntBits. NaN therefore equals NaN and
        // 0.0f differs from -0.0f, which agrees with the bit-based hashing in hashCode.
        sameWidth = Intrinsics.areEqual(Float.valueOf(this.width), Float.valueOf(adEntry.width));
        return !sameWidth ? false : Intrinsics.areEqual(Float.valueOf(this.height), Float.valueOf(adEntry.height)) ? this.delay == adEntry.delay : false;
    }

    @Override
    public int hashCode() {
        // Chains the fields with the multiplier 31 in the order platform, network, slotId, type,
        // width, height, delay. Every field used here is also compared in equals, so equal entries
        // always hash equally.
        return Long.hashCode(this.delay) + ((Float.floatToIntBits(this.height) + ((Float.floatToIntBits(this.width) + ((this.type.hashCode() + ((this.slotId.hashCode() + ((this.network.hashCode() + (this.platform.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(XorStringDecoder.decode("", ""));
        builder.append(this.platform);
        builder.append(XorStringDecoder.decode("", ""));
        builder.append(this.network);
        builder.append(XorStringDecoder.decode("", ""));
        StringJoiner.appendString(builder, this.slotId, "", "");
        builder.append(this.type);
        builder.append(XorStringDecoder.decode("", ""));
        StringJoiner.appendFloat(builder, this.width, "", "");
        StringJoiner.appendFloat(builder, this.height, "", "");
        // The trailing ')' closes the field list that the earlier appends opened.
        return builder.append(this.delay).append(')').toString();
    }
}
