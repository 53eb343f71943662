/*
 * Declares the host-side calls that start, stop, bind and unbind a plugin's service, each naming
 * the plugin by its package. Binding passes an IPluginCallback, whose onServiceConnected carries a
 * service binder, and unbind takes a callback as well. Stub registers under its descriptor in the
 * same way as IPluginCallback.Stub.
 */
package com.bytedance.pangle;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The host binder that runs plugin services. */
public interface IPluginService extends IInterface {
    ComponentName startService(Intent intent, String pluginPkg);

    boolean stopService(Intent intent, String pluginPkg);

    boolean bindService(Intent intent, IPluginCallback callback, int flags, String pluginPkg) throws RemoteException;

    void unbind(IPluginCallback callback);

    abstract class Stub extends Binder implements IPluginService {
        public Stub() {
            attachInterface(this, "com.bytedance.pangle.IPluginService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
