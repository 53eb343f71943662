/*
 * Backs AppPrefs' lazy prefs: it takes the Context from AppPrefs, forcing that lazy value first,
 * and opens the SharedPreferences named by the package name plus a fixed suffix, in mode 0, which
 * is Context.MODE_PRIVATE.
 */
package app.prefs;

import android.content.Context;

import app.security.tamper.XorStringDecoder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrefsProvider extends Lambda implements Function0 {
    public static final PrefsProvider INSTANCE = new PrefsProvider();
    
    public PrefsProvider() {
        super(0);
    }
    
    @Override
    public final Object invoke() {
        AppPrefs appPrefs = AppPrefs.instance;
        Context context = appPrefs.getContext();
        return context.getSharedPreferences(appPrefs.getContext().getPackageName() + XorStringDecoder.xorDecrypt("", ""), 0);
    }
}
