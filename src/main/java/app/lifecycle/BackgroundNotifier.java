/*
 * Delayed task that ForegroundTracker posts on pause; when it runs, it reports the app as
 * backgrounded and calls onBackground on each registered listener.
 */
package app.lifecycle;

/**
 * BackgroundNotifier
 *
 * Runnable that notifies listeners when app goes into background.
 */
public final class BackgroundNotifier implements Runnable {

    public static final BackgroundNotifier instance = new BackgroundNotifier();

    @Override
    public void run() {
        // Both flags must hold: paused rules out a resume in the meantime, and inForeground
        // prevents a second background notice.
        if (ForegroundTracker.inForeground && ForegroundTracker.paused) {
            ForegroundTracker.inForeground = false;

            // Notify all listeners
            java.util.ArrayList<LifecycleListener> listenersCopy = ForegroundTracker.listeners;
            for (LifecycleListener listener : listenersCopy) {
                try {
                    listener.onBackground();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
