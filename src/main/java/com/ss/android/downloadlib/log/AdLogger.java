/*
 * Singleton that turns throwables and messages into monitoring events sent through the SDK event
 * listener, and that also acts as a ThrowableReporter. Each log method first reads a global
 * setting and returns unless it equals 1; the default is 1. For entries marked essential it then
 * throws AdLogException when the app is debuggable, so no event is sent in that case. Events carry
 * a message and a stack trace, with type 1 for throwables, 2 for errors and 3 for info.
 */
package com.ss.android.downloadlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.download.api.monitor.ThrowableReporter;
import com.ss.android.downloadlib.addownload.AdSdkContext;
import com.ss.android.downloadlib.helper.AdDataUtils;
import com.ss.android.socialbase.appdownloader.envcheck.EnvironmentChecker;

import app.security.tamper.XorStringDecoder;

import org.json.JSONObject;

/**
 * 日志和异常处理
 */
public class AdLogger implements ThrowableReporter {

    public static class AdLoggerHolder {
        private static AdLogger INSTANCE = new AdLogger();

        public static AdLogger getInstance() {
            return AdLoggerHolder.INSTANCE;
        }
    }

    public static AdLogger getInstance() {
        return AdLoggerHolder.getInstance();
    }

    /**
     * Reports are always treated as essential, so a debuggable app throws instead of sending an
     * event.
     */
    @Override
    public void reportThrowable(Throwable throwable, String message) {
        logThrowable(true, throwable, message);
    }

    /**
     * Returns null instead of propagating an exception from Log.getStackTraceString.
     */
    public static String stackTraceOf(Throwable throwable) {
        try {
            return Log.getStackTraceString(throwable);
        } catch (Exception e) {
            return null;
        }
    }

    // 调试环境下直接抛出，便于尽早发现问题
    private void rethrowIfDebug(Throwable throwable) {
        if (EnvironmentChecker.isDebuggable(AdSdkContext.getContext())) {
            // The cause is wrapped in AdLogException, and because this throws, the event-building
            // code after the call never runs.
            throw new AdLogException(throwable);
        }
    }

    private boolean isLogDisabled() {
        return AdSdkContext.getSettings().optInt(XorStringDecoder.decode("", ""), 1) != 1;
    }

    public void logThrowable(boolean isEssential, Throwable throwable, String extraMessage) {
        if (isLogDisabled()) {
            return;
        }
        // A null throwable is replaced with a new one so that the message and stack trace lookups
        // still work. Its trace then points to this method.
        if (throwable == null) {
            throwable = new Throwable();
        }
        if (isEssential) {
            rethrowIfDebug(throwable);
        }

        JSONObject extras = new JSONObject();
        // An empty or null extraMessage falls back to the throwable's own message.
        AdDataUtils.putValue(
                extras,
                XorStringDecoder.decode("", ""),
                TextUtils.isEmpty(extraMessage) ? throwable.getMessage() : extraMessage);
        AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), Log.getStackTraceString(throwable));
        AdSdkContext.getEventListener().sendEventWithType(XorStringDecoder.decode("", ""), 1, extras);
    }

    /**
     * logError and logInfo both pass isEssential as true.
     */
    public void logError(String extraMessage) {
        logErrorMessage(true, extraMessage);
    }

    public void logErrorMessage(boolean isEssential, String extraMessage) {
        if (isLogDisabled()) {
            return;
        }
        if (isEssential) {
            rethrowIfDebug(new RuntimeException(extraMessage));
        }
        JSONObject extras = new JSONObject();
        AdDataUtils.putValue(
                extras,
                XorStringDecoder.decode("", ""),
                extraMessage);
        // The trace comes from a new Throwable, so it records the logging call site rather than
        // any error.
        AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), stackTraceOf(new Throwable()));
        AdSdkContext.getEventListener().sendEventWithType(XorStringDecoder.decode("", ""), 2, extras);
    }

    public void logInfo(String extraMessage) {
        logInfoMessage(true, extraMessage);
    }

    /**
     * Same as logErrorMessage but sends type 3. Essential info messages also throw when the app is
     * debuggable.
     */
    public void logInfoMessage(boolean isEssential, String extraMessage) {
        if (isLogDisabled()) {
            return;
        }
        if (isEssential) {
            rethrowIfDebug(new RuntimeException(extraMessage));
        }
        JSONObject extras = new JSONObject();
        AdDataUtils.putValue(
                extras,
                XorStringDecoder.decode("", ""),
                extraMessage);
        AdDataUtils.putValue(extras, XorStringDecoder.decode("", ""), stackTraceOf(new Throwable()));
        AdSdkContext.getEventListener().sendEventWithType(XorStringDecoder.decode("", ""), 3, extras);
    }
}
