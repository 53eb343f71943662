package app.context;

import android.content.Context;

import static app.security.tamper.XorStringDecoder.xorDecrypt;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

/**
 * ContextHolder
 *
 * Singleton providing a global Context reference.
 *
 * Holds a WeakReference to avoid memory leaks.
 */
public final class ContextHolder {

    public static final ContextHolder instance = new ContextHolder();

    public static WeakReference<Context> contextRef;

    public static ReadyCheck readyCheck;

    /** Return the global Context instance. */
    public final Context getContext() {
        WeakReference<Context> ref = contextRef;
        if (ref == null) {
            // Reference was never set
            Intrinsics.throwUninitializedPropertyAccessException(xorDecrypt("", ""));
            throw new NullPointerException();
        }
        Context context = ref.get();
        java.lang.Object castObj = context;
        Intrinsics.checkNotNull(castObj);
        return (Context) castObj;
    }
}
