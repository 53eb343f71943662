/*
 * Abstract AdBase subtype that adds no behavior. Its constructor passes entry and context up, then
 * repeats the same null checks on both.
 */
package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public abstract class BannerAd extends AdBase {
    public BannerAd(AdEntry entry, Context context) {
        super(entry, context);
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
    }
}
