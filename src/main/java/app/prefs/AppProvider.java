/*
 * Zero-argument function that AppPrefs evaluates once through its lazy context field; the result
 * of APP.a() is cast to Context there.
 */
package app.prefs;

import com.valdarix.clockin.APP;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppProvider extends Lambda implements Function0 {
    public static final AppProvider INSTANCE = new AppProvider();
    
    public AppProvider() {
        super(0);
    }
    
    @Override
    public final Object invoke() {
        return APP.a();
    }
}
