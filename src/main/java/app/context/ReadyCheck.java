/*
 * Single-method callback that reports whether something is ready; ContextHolder keeps one in a
 * static field.
 */
package app.context;

public interface ReadyCheck {

    boolean isReady();
}
