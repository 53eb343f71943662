// Stand-in for the plugin host (not rebuilt): it keeps the host application and loads no plugin APK;
// a "loaded" plugin runs on the host's own class loader and shares no host .so files.
package com.bytedance.pangle;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.pangle.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

import app.context.ContextHolder;

public final class Zeus {
    private static final Map<String, Plugin> loaded = new HashMap<>();

    public static Application getAppApplication() {
        return (Application) ContextHolder.instance.getContext().getApplicationContext();
    }

    public static synchronized Plugin getPlugin(String pluginPkg) {
        return loaded.get(pluginPkg);
    }

    public static synchronized boolean loadPlugin(String pluginPkg) {
        if (TextUtils.isEmpty(pluginPkg)) {
            return false;
        }
        if (!loaded.containsKey(pluginPkg)) {
            Plugin plugin = new Plugin();
            plugin.mClassLoader = getAppApplication().getClassLoader();
            loaded.put(pluginPkg, plugin);
        }
        return true;
    }

    /**
     * Here installed means loaded, true only after loadPlugin, whereas the host tells an installed
     * plugin from one loaded into memory.
     */
    public static synchronized boolean isPluginInstalled(String pluginPkg) {
        return loaded.containsKey(pluginPkg);
    }

    public static synchronized boolean isPluginLoaded(String pluginPkg) {
        return loaded.containsKey(pluginPkg);
    }
}
