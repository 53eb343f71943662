package app.prefs;

import android.content.Context;

import app.security.tamper.XorStringDecoder;

import f.o.b.a;
import f.o.c.j;

public final class PrefsProvider extends j implements a {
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
