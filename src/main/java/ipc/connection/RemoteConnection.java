/*
 * Receives Android binding callbacks for a RemoteClient, turning the IBinder into a RemoteApi
 * stored on the client and notifying the client's listener; disconnecting clears the stored API.
 */
package ipc.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import ipc.remote.RemoteApi;

import java.util.Objects;

public class RemoteConnection implements ServiceConnection {
    public final RemoteClient client;
    @Override
    public synchronized void onServiceConnected(ComponentName cn, IBinder bin) {
        RemoteApi api;
        if (bin == null) {
            api = null;
        } else {
            // A non-null local interface means the binder object lives in this process and can be
            // called directly; otherwise Proxy2 wraps the binder to send transactions.
            IInterface ifc = bin.queryLocalInterface(RemoteApi.Stub.DESCRIPTOR);
            api = ifc != null && ifc instanceof RemoteApi ? (RemoteApi) ifc : new RemoteApi.Stub.Proxy2(bin);
        }
        // Stored before the listener runs, so the callback can already read client.remote.
        this.client.remote = api;

        if (this.client.callback != null) {
            this.client.callback.onConnected(app.security.tamper.XorStringDecoder.xorDecrypt("", ""), this.client);
        }
        // decoded value is discarded
        app.security.tamper.XorStringDecoder.xorDecrypt("", "");
        Objects.requireNonNull(this.client);
    }

    @Override
    public void onServiceDisconnected(ComponentName cn) {
        this.client.remote = null;
        app.security.tamper.XorStringDecoder.xorDecrypt("", "");
    }

    public RemoteConnection(RemoteClient cl) {
        this.client = cl;
    }
}
