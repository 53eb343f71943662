// Stand-in for androidx.navigation.ui (not served by Maven Central): the one type the app names.
package androidx.navigation.ui;

public final class AppBarConfiguration {
    public interface OnNavigateUpListener {
        boolean onNavigateUp();
    }
}
