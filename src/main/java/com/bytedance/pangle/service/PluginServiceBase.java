/*
 * Gives a plugin service no-op life-cycle defaults, so a subclass only has to supply onBind; the
 * plugin passed to attach is kept for subclasses to use.
 */
package com.bytedance.pangle.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.pangle.plugin.Plugin;

/** A plugin's service, run by the host's PluginServiceStub through these life-cycle calls. */
public abstract class PluginServiceBase {
    protected Plugin plugin;

    public void attach(Plugin plugin) {
        this.plugin = plugin;
    }

    public void onCreate() {
    }

    /**
     * START_STICKY asks Android to recreate the service after its process is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public abstract IBinder onBind(Intent intent);

    public boolean onUnbind(Intent intent) {
        return false;
    }

    public void onDestroy() {
    }
}
