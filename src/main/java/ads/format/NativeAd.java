/*
 * Abstract AdBase subtype that adds nothing. Its constructor hands entry and context to AdBase,
 * then null-checks both again.
 */
package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import app.security.tamper.XorStringDecoder;

import kotlin.jvm.internal.Intrinsics;

public abstract class NativeAd extends AdBase {
    public NativeAd(AdEntry entry, Context context) {
        super(entry, context);
        Intrinsics.checkNotNullParameter(entry, XorStringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(context, XorStringDecoder.decode("", ""));
    }
}
