/*
 * Declares the binder interface together with a Proxy that only keeps the remote IBinder and
 * returns it from asBinder; no transaction methods are declared here.
 */
package app.identity.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The vendor identity service's binder interface; IdentityClient writes its calls through Stub.Proxy. */
public interface IdentityService extends IInterface {
    abstract class Stub extends Binder implements IdentityService {
        public static class Proxy implements IdentityService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
