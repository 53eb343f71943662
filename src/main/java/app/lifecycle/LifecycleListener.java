package app.lifecycle;

public interface LifecycleListener {

    /** Triggered when app comes to foreground. */
    void onForeground();

    /** Triggered when app goes to background. */
    void onBackground();
}
