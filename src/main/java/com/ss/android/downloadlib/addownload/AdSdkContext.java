/*
 * Static holder that the rest of the library reads for the host's application context, settings
 * and services. Every field is static, so one value is shared by all callers in the process. The
 * context stays null until setContext runs, and code that calls getContext().getSharedPreferences
 * depends on that call coming first. Only the context and the event listener can be replaced; the
 * other services are final objects created with the class.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.monitor.ThrowableReporter;
import com.ss.android.downloadlib.log.AdLogger;

import org.json.JSONObject;

/**
 * Holds what the host (the ad SDK) hands in: the application context, its settings and its services
 * (the stand-ins of AdHost until a host sets its own).
 */
public final class AdSdkContext {
    private static Context context;
    /**
     * One settings object that is never replaced: the host and readers such as EventConfigChecker
     * share it, so every later optInt read sees changes made to it.
     */
    private static final JSONObject settings = new JSONObject();
    private static String downloadPath;
    private static AdHost.EventListener eventListener = new AdHost.EventListener();
    private static final AdHost.ErrorReporter errorReporter = new AdHost.ErrorReporter();
    private static final AdHost.SpaceCleaner spaceCleaner = new AdHost.SpaceCleaner();
    private static final AdHost.InstallGate installInterceptor = new AdHost.InstallGate();
    private static final AdHost.UiFactory uiFactory = new AdHost.UiFactory();
    private static final AdHost.AlertDialogs dialogFactory = new AdHost.AlertDialogs();
    private static final AdHost.NetworkClient networkClient = new AdHost.NetworkClient();
    private static final AdHost.Encryptor encryptor = new AdHost.Encryptor();
    private static final AdHost.PermissionHandler permissionHandler = new AdHost.PermissionHandler();
    private static final AdHost.DeepLinkHandler deepLinkHandler = new AdHost.DeepLinkHandler();
    private static final AdHost.AppOpener appOpener = new AdHost.AppOpener();
    private static final AdHost.ClickHandler clickHandler = new AdHost.ClickHandler();

    private AdSdkContext() {
    }

    public static Context getContext() {
        return context;
    }

    // Keeps the application context: an activity handed in here would outlive its screen.
    public static void setContext(Context newContext) {
        // A null argument is ignored, so an earlier context is kept.
        if (newContext != null) {
            // getApplicationContext can return null, and in that case the given context itself is
            // kept.
            context = newContext.getApplicationContext() != null ? newContext.getApplicationContext() : newContext;
        }
    }

    public static JSONObject getSettings() {
        return settings;
    }

    public static String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Not backed by a field: the monitor is always the AdLogger singleton.
     */
    public static ThrowableReporter getMonitor() {
        return AdLogger.getInstance();
    }

    public static AdHost.EventListener getEventListener() {
        return eventListener;
    }

    /**
     * There is no null check, so passing null makes getEventListener return null to every later
     * caller.
     */
    public static void setEventListener(AdHost.EventListener listener) {
        eventListener = listener;
    }

    public static AdHost.ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    public static AdHost.SpaceCleaner getSpaceCleaner() {
        return spaceCleaner;
    }

    public static AdHost.InstallGate getInstallInterceptor() {
        return installInterceptor;
    }

    public static AdHost.UiFactory getUiFactory() {
        return uiFactory;
    }

    public static AdHost.AlertDialogs getDialogFactory() {
        return dialogFactory;
    }

    public static AdHost.NetworkClient getNetworkClient() {
        return networkClient;
    }

    public static AdHost.Encryptor getEncryptor() {
        return encryptor;
    }

    public static AdHost.PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public static AdHost.DeepLinkHandler getDeepLinkHandler() {
        return deepLinkHandler;
    }

    /**
     * The method name and the returned type differ: it hands back the AppOpener.
     */
    public static AdHost.AppOpener getDownloadConfig() {
        return appOpener;
    }

    public static AdHost.ClickHandler getClickHandler() {
        return clickHandler;
    }
}
