/*
 * Keeps plugin services alive inside one process behind a singleton IPluginService binder, keyed
 * by ComponentName. Each public entry point runs its synchronized worker directly on the main
 * thread, or posts it to the main looper from any other thread. Services are loaded through the
 * plugin's class loader, created on first start or bind, and tracked through shared state: cached
 * binders, client callbacks, binding intents, started and stop-requested sets. A started service
 * is destroyed only after a stop request once no clients remain. A service that was only bound is
 * destroyed when its last client unbinds.
 */
package com.bytedance.pangle.service.binder;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.bytedance.pangle.IPluginCallback;
import com.bytedance.pangle.IPluginService;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.service.PluginServiceBase;

import app.security.tamper.XorStringDecoder;

import java.util.HashMap;
import java.util.HashSet;

public class PluginServiceStub extends IPluginService.Stub {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PluginServiceStub instance;

    private PluginServiceStub() {
    }

    public static PluginServiceStub getInstance() {
        if (instance == null) {
            synchronized (PluginServiceStub.class) {
                if (instance == null) {
                    instance = new PluginServiceStub();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the onBind result per component, including a null result, so onBind runs once per
     * service lifetime until destroyService clears it.
     */
    private final HashMap<ComponentName, IBinder> binders = new HashMap<>();
    /**
     * Connected callbacks per component; an entry is removed as soon as its set empties, so a
     * present key always means at least one client.
     */
    private final HashMap<ComponentName, CallbackSet> clients = new HashMap<>();
    /**
     * Binding intent per callback, handed back to onUnbind when that client leaves.
     */
    private final CallbackMap<Intent> intents = new CallbackMap<>();
    private final HashMap<ComponentName, PluginServiceBase> services = new HashMap<>();
    /**
     * Components that received a start; these survive losing all clients until requestStop marks
     * them in pendingDestroy.
     */
    private final HashSet<ComponentName> startedServices = new HashSet<>();
    private final HashSet<ComponentName> pendingDestroy = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stops at the first component whose set holds the callback, matching either by equality or by
     * callback id. A callback bound to several components is therefore detached from one per call.
     * onUnbind runs only when the last client of that component leaves, with the intent of the
     * callback being removed.
     */
    private synchronized void unbindService(IPluginCallback callback) {
        for (ComponentName component : clients.keySet()) {
            CallbackSet callbacks = clients.get(component);
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
                Intent intent = intents.remove(callback);
                if (callbacks.size() == 0) {
                    clients.remove(component);
                    final PluginServiceBase service = services.get(component);
                    if (service != null) {
                        service.onUnbind(intent);
                    }
                }
                stopServiceIfUnused(component);
                return;
            }
        }
    }

    /**
     * Returns true only if the service was destroyed now. Otherwise the mark stays in
     * pendingDestroy and the service is destroyed when its last client unbinds.
     */
    public final synchronized boolean requestStop(final ComponentName component) {
        if (services.containsKey(component)) {
            pendingDestroy.add(component);
            return stopServiceIfUnused(component);
        }

        return false;
    }

    /**
     * Not synchronized itself; both callers hold the instance lock.
     */
    private boolean stopServiceIfUnused(final ComponentName component) {
        if (startedServices.contains(component)) {
            if (pendingDestroy.contains(component) && !clients.containsKey(component)) {
                destroyService(component);
                return true;
            }
        } else if (clients.get(component) == null) {
            destroyService(component);
            return true;
        }
        return false;

    }

    /**
     * Returns null when the service class cannot be loaded. Otherwise the service is marked
     * started and receives onStartCommand with flags and startId 0 on every call, not only the
     * first.
     */
    private synchronized ComponentName startServiceInternal(Intent intent, String pluginId) {
        final ComponentName componentName = intent.getComponent();
        if (!services.containsKey(componentName)) {
            PluginServiceBase service = createService(intent, pluginId);
            if (service == null) return null;
            services.put(componentName, service);
        }
        startedServices.add(componentName);
        final PluginServiceBase pluginService = services.get(componentName);
        if (pluginService != null) {
            pluginService.onStartCommand(intent, 0, 0);
        }
        return componentName;
    }

    /**
     * Returns false only when the service cannot be created. If onBind returned null, nothing is
     * registered and no callback fires, yet the result is still true.
     */
    private synchronized boolean bindServiceLocked(Intent intent, IPluginCallback callback, String pluginId) throws RemoteException {
        final ComponentName component = intent.getComponent();
        if (!services.containsKey(component)) {
            PluginServiceBase service = createService(intent, pluginId);
            if (service == null) return false;
            services.put(component, service);
        }
        PluginServiceBase service = services.get(component);
        if (!binders.containsKey(component)) {
            binders.put(component, service.onBind(intent));
        }

        IBinder binder = binders.get(component);
        if (binder != null) {
            // A callback already present, matched by equality or by id, returns without a second
            // onServiceConnected.
            if (clients.containsKey(component)) {
                if (clients.get(component).contains(callback)) {
                    return true;
                }
                clients.get(component).add(callback);
                intents.put(callback, intent);
            } else {
                CallbackSet callbacks = new CallbackSet();
                callbacks.add(callback);
                clients.put(component, callbacks);
                intents.put(callback, intent);
            }
            // notify client
            callback.onServiceConnected(component, binder);
        }
        return true;
    }

    /**
     * Clears every record except clients, then calls onDestroy once the service is already
     * unreachable through services.
     */
    private void destroyService(ComponentName componentName) {
        final PluginServiceBase service = services.remove(componentName);
        pendingDestroy.remove(componentName);
        binders.remove(componentName);
        startedServices.remove(componentName);
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * onCreate runs before the caller stores the instance, so a service throwing here is never
     * registered.
     */
    private static PluginServiceBase createService(Intent intent, String pluginId) {

        PluginServiceBase service = loadService(intent, pluginId);

        if (service != null) {
            service.onCreate();
        }
        return service;
    }

    /**
     * Loads the plugin, takes the component's class name from its class loader and instantiates it
     * with the no-argument constructor. Any exception is reported together with the loadPlugin
     * result and yields null.
     */
    private static PluginServiceBase loadService(Intent intent, String pluginId) {
        ComponentName componentName = intent.getComponent();

        boolean isSuccess = false;
        try {

            isSuccess = Zeus.loadPlugin(pluginId);
            Plugin plugin = Zeus.getPlugin(pluginId);

            Class<?> stubServiceClass = plugin.mClassLoader.loadClass(componentName.getClassName());
            PluginServiceBase stubService = (PluginServiceBase) stubServiceClass.newInstance();

            stubService.attach(plugin);

            return stubService;

        } catch (Exception e) {
            ZeusLogger.errReport(XorStringDecoder.decode("", ""),
                    XorStringDecoder.decode("", "").concat(String.valueOf(isSuccess)), e);
            return null;
        }
    }

    @Override
    public final ComponentName startService(final Intent intent, final String pluginId) {

        // Only a main-thread call can report failure. Off the main thread the component is
        // returned at once, before the start is attempted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return startServiceInternal(intent, pluginId);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startServiceInternal(intent, pluginId);
                }
            });
        }
        return intent.getComponent();
    }

    @Override
    public final void unbind(final IPluginCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unbindService(callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    unbindService(callback);
                }
            });
        }
    }

    @Override
    public final boolean stopService(final Intent intent, final String pluginId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The result of requestStop is discarded; true is returned whether or not the service
            // existed or was destroyed.
            PluginServiceStub.getInstance().requestStop(intent.getComponent());
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PluginServiceStub.getInstance().requestStop(intent.getComponent());
                }
            });
        }
        return true;
    }

    @Override
    public final boolean bindService(final Intent intent, final IPluginCallback callback, int flags, final String pluginId) throws RemoteException {
        //在主线程去进行services的更新
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return bindServiceLocked(intent, callback, pluginId);
        } else {
            // Off the main thread, true is returned before binding is attempted, and a
            // RemoteException from the callback is only logged.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bindServiceLocked(intent, callback, pluginId);
                    } catch (RemoteException e) {
                        ZeusLogger.errReport(XorStringDecoder.decode("", ""),
                                XorStringDecoder.decode("", ""), e);
                    }
                }
            });
            return true;
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Membership also matches by getCallbackId, so two callback objects with the same id count as
     * one client. A member whose id lookup throws RemoteException is printed and skipped.
     */
    public final class CallbackSet extends HashSet<IPluginCallback> {
        @Override
        public boolean contains(@Nullable Object o) {
            if (super.contains(o)) {
                return true;
            }
            if (o instanceof IPluginCallback) {
                for (IPluginCallback cb : this) {
                    try {
                        //noinspection SuspiciousMethodCalls
                        if (cb.getCallbackId() == ((IPluginCallback) o).getCallbackId()) {
                            return true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Override
        public boolean remove(@Nullable Object o) {
            if (super.remove(o)) {
                return true;
            }
            // Falls back to the first member with the same callback id; if none matches, callback
            // stays null and the final remove returns false.
            IPluginCallback callback = null;
            for (IPluginCallback cb : this) {
                try {
                    //noinspection SuspiciousMethodCalls
                    if (cb.getCallbackId() == ((IPluginCallback) o).getCallbackId()) {
                        callback = cb;
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return super.remove(callback);
        }
    }

    /**
     * Same id-based fallback as CallbackSet, applied to map keys.
     */
    public final class CallbackMap<T> extends HashMap<IPluginCallback, T> {
        @Override
        public boolean containsKey(@Nullable Object key) {
            if (super.containsKey(key)) {
                return true;
            }
            if (key instanceof IPluginCallback) {
                for (IPluginCallback cb : keySet()) {
                    try {
                        //noinspection SuspiciousMethodCalls
                        if (cb.getCallbackId() == ((IPluginCallback) key).getCallbackId()) {
                            return true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        @Nullable
        @Override
        public T remove(@Nullable Object key) {
            // A key mapped to a null value also falls through to the id search.
            T value = super.remove(key);
            if (value != null) {
                return value;
            }
            IPluginCallback callback = null;
            for (IPluginCallback cb : keySet()) {
                try {
                    //noinspection SuspiciousMethodCalls
                    if (cb.getCallbackId() == ((IPluginCallback) key).getCallbackId()) {
                        callback = cb;
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return super.remove(callback);
        }
    }
}
