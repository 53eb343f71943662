/*
 * Holds the mutable state for one service binding, which RemoteConnection fills in and clears as
 * the service connects and disconnects.
 */
package ipc.connection;

import android.content.Context;
import android.content.ServiceConnection;

import ipc.remote.RemoteApi;

public class RemoteClient {

    public static String TAG = app.security.tamper.XorStringDecoder.xorDecrypt("", "");

    public Context context = null;
    public Listener callback = null;
    public ServiceConnection connection;
    /**
     * Null until the service connects, and reset to null after a disconnect.
     */
    public RemoteApi remote;
    
    public interface Listener<APIType> {
        void onConnected(APIType api, RemoteClient cl);
    }
}
