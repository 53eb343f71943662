package ads.format;

import android.content.Context;

import ads.core.AdEntry;
import app.security.tamper.XorStringDecoder;

import f.o.c.i;

public abstract class InterstitialAd extends AdBase {
    public InterstitialAd(AdEntry entry, Context context) {
        super(entry, context);
        i.e(entry, XorStringDecoder.decode("", ""));
        i.e(context, XorStringDecoder.decode("", ""));
    }
}
