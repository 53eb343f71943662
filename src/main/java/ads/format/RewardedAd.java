/*
 * Abstract AdBase subtype with no members of its own. Its constructor forwards entry and context
 * and repeats their null checks.
 */
package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public abstract class RewardedAd extends AdBase {
    public RewardedAd(AdEntry entry, Context context) {
        super(entry, context);
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
    }
}
