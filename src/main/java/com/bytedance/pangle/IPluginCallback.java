/*
 * Declares what a client of a plugin service exposes: an id and a connection callback that carries
 * the service's binder. Stub registers itself under the interface descriptor in its constructor,
 * so a local queryLocalInterface with that descriptor returns the stub itself.
 */
package com.bytedance.pangle;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** A client of a plugin service: told of the service's binder, known by its id. */
public interface IPluginCallback extends IInterface {
    long getCallbackId() throws RemoteException;

    void onServiceConnected(ComponentName component, IBinder binder) throws RemoteException;

    abstract class Stub extends Binder implements IPluginCallback {
        public Stub() {
            attachInterface(this, "com.bytedance.pangle.IPluginCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
