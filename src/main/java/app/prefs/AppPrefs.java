package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.security.tamper.XorStringDecoder;

import f.b;
import f.o.c.i;

import java.util.HashMap;
import java.util.HashSet;

public final class AppPrefs {
    public static final AppPrefs instance = new AppPrefs();
    
    public static final b prefs = e.b.a.a.a.T(PrefsProvider.INSTANCE);
    public static final b context = e.b.a.a.a.T(AppProvider.INSTANCE);
    
    public static final HashSet<String> pendingKeys = new HashSet<>();
    public static final HashMap<String, Long> timestamps = new HashMap<>();
    
    public static String prefsName = XorStringDecoder.xorDecrypt("", "");
    
    public static final HashSet<String> allowedKeys = new HashSet<>(e.b.a.a.a.W(1));
    
    static {
        String[] array = {XorStringDecoder.xorDecrypt("", "")};
        i.e(array, XorStringDecoder.xorDecrypt("", ""));
        e.b.a.a.a.u0(array, allowedKeys);
    }
    
    public final boolean isEnabled() {
        Object value = prefs.getValue();
        i.d(value, XorStringDecoder.xorDecrypt("", ""));
        return ((SharedPreferences) value)
                .getBoolean(XorStringDecoder.xorDecrypt("", ""), false);
    }
    
    public final Context getContext() {
        return (Context) context.getValue();
    }
}
