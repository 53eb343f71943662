/*
 * Gets one object by loading a class whose name comes from a decoded string and invoking a static
 * method on it through MethodUtils, then caches that object. getCurrentActivityThread does the
 * lookup under the class lock. If the result is null on a thread other than the main one, it posts
 * the same call to the main looper. That task stores its result through setCurrentActivityThread,
 * reads holderClass back through getHolderClass, and then notifies the class monitor the caller
 * waits on. Failures are reported through ZeusLogger and leave the cached value null, so a later
 * call tries again.
 */
package com.bytedance.pangle.abi;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

import app.security.tamper.XorStringDecoder;

public class ActivityThreadHolder {
    private static Class holderClass;
    private static Object currentInstance;

    /**
     * Once the instance is set it is returned without locking. Otherwise the null check is
     * repeated inside the lock, so concurrent first callers make the reflective call only once.
     * The result is null if every attempt fails or the wait runs out.
     */
    public static final Object getCurrentActivityThread() {
        if (currentInstance == null) {
            try {
                synchronized (ActivityThreadHolder.class) {
                    if (currentInstance == null) {
                        if (holderClass == null) {
                            // The class is loaded only once and kept, because the posted task
                            // reuses it through getHolderClass.
                            holderClass = Class.forName(XorStringDecoder.xorDecrypt("", ""));
                        }
                        currentInstance = MethodUtils.invokeStaticMethod(holderClass, XorStringDecoder.xorDecrypt("", ""));
                    }
                    // Off the main thread the instance may be unavailable; retry on the main looper and wait up to 5 s.
                    if (currentInstance == null && Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    ActivityThreadHolder.setCurrentActivityThread(MethodUtils.invokeStaticMethod(ActivityThreadHolder.getHolderClass(), XorStringDecoder.xorDecrypt("", "")));
                                } catch (Exception e) {
                                    ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
                                } finally {
                                    synchronized (ActivityThreadHolder.class) {
                                        // This runs in finally, so the waiting caller is woken
                                        // whether the posted call succeeded or threw.
                                        ActivityThreadHolder.class.notify();
                                    }
                                }
                            }
                        });
                        if (currentInstance == null) {
                            synchronized (ActivityThreadHolder.class) {
                                try {
                                    // wait releases the class lock even though it is held
                                    // reentrantly, which lets the posted task enter its
                                    // synchronized block and notify. After 5000 ms without a
                                    // notify, the caller returns whatever currentInstance holds,
                                    // which may still be null.
                                    ActivityThreadHolder.class.wait(5000L);
                                } catch (InterruptedException e) {
                                    ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e2);
            }
        }
        return currentInstance;
    }

    /**
     * Stores the value without locking and returns it, so the posted task can assign it in a
     * single expression.
     */
    public static Object setCurrentActivityThread(Object obj) {
        currentInstance = obj;
        return obj;
    }

    public static Class getHolderClass() {
        return holderClass;
    }
}
