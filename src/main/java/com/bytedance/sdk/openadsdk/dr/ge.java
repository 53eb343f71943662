/*
 * Singleton bridge that turns app foreground and background changes into events and answers
 * integer-coded requests. Subscription wraps a listener so that foreground fires onEvent(0, null)
 * and background fires onEvent(1, null). The two dispatch methods map codes to the shared
 * instance, the app context, plugin queries through Zeus, or a string lookup through bn. One
 * lifecycle callbacks object holds every registration, and ge() hands out that same object.
 */
package com.bytedance.sdk.openadsdk.dr;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.openadsdk.TTAdBridge;
import com.bytedance.sdk.openadsdk.TTAdEvent;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;
import com.bytedance.sdk.openadsdk.api.plugin.bn;

import app.lifecycle.LifecycleListener;
import app.security.tamper.XorStringDecoder;

import java.util.HashMap;
import java.util.Map;

/*
 * Bridge which used for plugin
 */
public final class ge implements Bridge, TTAdBridge {
    private static volatile ge instance;

    /**
     * Created once in the constructor; every subscription registers with it.
     */
    private dr lifecycleCallbacks;

    /**
     * Keyed by TTAdEvent so that unsubscribe can hand back the handle that registration returned;
     * subscribing the same event again replaces the stored handle.
     */
    private final Map<TTAdEvent, LifecycleListener> events = new HashMap<>();

    private ge() {
        this.lifecycleCallbacks = new dr();
    }

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the inner null check stops two threads that both saw null from each creating
     * one.
     */
    public static final ge dr() {
        if (instance == null) {
            synchronized (ge.class) {
                if (instance == null) {
                    instance = new ge();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Bundle parameters) {
        // do nothing
    }

    @Override
    public ValueSet values() {
        return null;
    }

    @Override
    public String call(int methodName, Bundle methodParams) {
        return null;
    }

    @Override
    public void setObj(Object transmit) {
        // do nothing
    }

    @Override
    public void removeObj(Object methodParams) {
        // do nothing
    }

    @Override
    public <T> T getObj(Class<T> returnType) {
        return null;
    }

    @Override
    public void subscribe(TTAdEvent event) {
        this.events.put(event, this.lifecycleCallbacks.dr(new dr.AppStateListener() {
            @Override
            public void onForeground() {
                event.onEvent(0, null);
            }

            @Override
            public void onBackground() {
                event.onEvent(1, null);
            }
        }));
    }

    @Override
    public void unsubscribe(TTAdEvent event) {
        // For an event that was never subscribed, remove returns null, and that null is what
        // reaches lifecycleCallbacks.ge.
        this.lifecycleCallbacks.ge(this.events.remove(event));
    }

    @Override
    public <T> T call(int type, ValueSet value, Class<T> returnType) {
        // Codes 4 to 9 read slot 0 of value, so value must be non-null for them. Unknown codes,
        // and code 9 after subscribing, return null. The cast is unchecked, so a wrong returnType
        // shows up as a ClassCastException where the caller uses the result.
        switch (type) {
            case 2:
                return (T) dr();
            case 3:
                return (T) TTAppContextHolder.getContext();
            case 4:
                return (T) Zeus.getPlugin(value.stringValue(0)).mClassLoader;
            case 5:
                return (T) (Boolean) Zeus.loadPlugin(value.stringValue(0));
            case 6:
                return (T) (Boolean) Zeus.isPluginInstalled(value.stringValue(0));
            case 7:
                return (T) (Boolean) Zeus.isPluginLoaded(value.stringValue(0));
            case 8:
                // A null or empty lookup result is replaced with a decoded fallback string.
                String result = bn.dr(value.stringValue(0));
                if (TextUtils.isEmpty(result)) {
                    result = XorStringDecoder.xorDecrypt("", "");
                }
                return (T) result;
            case 9:
                Object object = value.objectValue(0, Object.class);
                if (object instanceof TTAdEvent) {
                    subscribe((TTAdEvent) object);
                } else if (object instanceof EventListener) {
                    subscribeListener((EventListener) object);
                }
                break;
        }
        return null;
    }

    @Override
    public <T> T getObj(Class<T> weedClass, int serviceKey, Map<String, Object> val) {
        return null;
    }

    @Override
    public <T> T callMethod(Class<T> weedClass, int serviceKey, Map<String, Object> val) {
        // Handles the same codes 2 to 8 as call, but the plugin name and lookup key come from
        // fixed decoded strings rather than from the arguments; weedClass and val are ignored, and
        // there is no code 9.
        switch (serviceKey) {
            case 2:
                return (T) dr();
            case 3:
                return (T) TTAppContextHolder.getContext();
            case 4:
                return (T) Zeus.getPlugin(XorStringDecoder.xorDecrypt("", "")).mClassLoader;
            case 5:
                return (T) (Boolean) Zeus.loadPlugin(XorStringDecoder.xorDecrypt("", ""));
            case 6:
                return (T) (Boolean) Zeus.isPluginInstalled(XorStringDecoder.xorDecrypt("", ""));
            case 7:
                return (T) (Boolean) Zeus.isPluginLoaded(XorStringDecoder.xorDecrypt("", ""));
            case 8:
                String result = bn.dr(XorStringDecoder.xorDecrypt("", ""));
                if (TextUtils.isEmpty(result)) {
                    result = XorStringDecoder.xorDecrypt("", "");
                }
                return (T) result;
            default:
                break;
        }
        return null;
    }

    /**
     * The registration handle is not kept, and unsubscribe only looks up TTAdEvent keys, so a
     * listener added here cannot be removed through unsubscribe.
     */
    private void subscribeListener(final EventListener eventListener) {
        this.lifecycleCallbacks.dr(new dr.AppStateListener() {
            @Override
            public void onForeground() {
                eventListener.onEvent(0, null);
            }

            @Override
            public void onBackground() {
                eventListener.onEvent(1, null);
            }
        });
    }

    /**
     * Returns the shared callbacks object, typed as Application.ActivityLifecycleCallbacks.
     */
    public Application.ActivityLifecycleCallbacks ge() {
        return lifecycleCallbacks;
    }

}
