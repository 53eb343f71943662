package app.prefs;

import com.valdarix.clockin.APP;

import f.o.b.a;
import f.o.c.j;

public final class AppProvider extends j implements a {
    public static final AppProvider INSTANCE = new AppProvider();
    
    public AppProvider() {
        super(0);
    }
    
    @Override
    public final Object invoke() {
        return APP.a();
    }
}
