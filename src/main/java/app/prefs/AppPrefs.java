/*
 * A singleton whose SharedPreferences and Context are created lazily on first use: the Context
 * comes from AppProvider, and the preferences from PrefsProvider, which reads that Context back
 * through this class. Because of this chain, the first call to isEnabled also resolves the
 * Context. isEnabled reads one boolean entry, giving false when that entry was never stored.
 */
package app.prefs;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.LazyKt;
import android.content.Context;
import android.content.SharedPreferences;

import app.security.tamper.XorStringDecoder;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.HashSet;

public final class AppPrefs {
    public static final AppPrefs instance = new AppPrefs();
    
    public static final Lazy prefs = LazyKt.lazy(PrefsProvider.INSTANCE);
    public static final Lazy context = LazyKt.lazy(AppProvider.INSTANCE);
    
    public static final HashSet<String> pendingKeys = new HashSet<>();
    public static final HashMap<String, Long> timestamps = new HashMap<>();
    
    public static String prefsName = XorStringDecoder.xorDecrypt("", "");
    
    /**
     * Sized for one entry and filled in the static block below with a single constant.
     */
    public static final HashSet<String> allowedKeys = new HashSet<>(MapsKt.mapCapacity(1));
    
    static {
        String[] array = {XorStringDecoder.xorDecrypt("", "")};
        Intrinsics.checkNotNullParameter(array, XorStringDecoder.xorDecrypt("", ""));
        ArraysKt.toCollection(array, allowedKeys);
    }
    
    public final boolean isEnabled() {
        Object value = prefs.getValue();
        Intrinsics.checkNotNullExpressionValue(value, XorStringDecoder.xorDecrypt("", ""));
        return ((SharedPreferences) value)
                .getBoolean(XorStringDecoder.xorDecrypt("", ""), false);
    }
    
    public final Context getContext() {
        return (Context) context.getValue();
    }
}
