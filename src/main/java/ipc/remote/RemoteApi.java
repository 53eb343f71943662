/*
 * Declares a two-method binder interface and a client-side Proxy2 that turns each call into a
 * Parcel transaction: write the interface token, transact with a fixed code, rethrow any remote
 * exception, then read the reply.
 */
package ipc.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteApi extends IInterface {

    String getVersion() throws RemoteException;
    boolean isActive() throws RemoteException;

    abstract class Stub extends Binder implements RemoteApi {
        /**
         * RemoteConnection passes this to queryLocalInterface to look for an in-process
         * implementation.
         */
        public static final String DESCRIPTOR = app.security.tamper.XorStringDecoder.xorDecrypt("", "");

        public static class Proxy2 implements RemoteApi {
            public IBinder remote;

            public Proxy2(IBinder bin) {
                remote = bin;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;

                try {
                    data.writeInterfaceToken(app.security.tamper.XorStringDecoder.xorDecrypt("", ""));
                    // Flag 0 makes this a two-way call that waits for the reply parcel to be
                    // filled.
                    remote.transact(0x01, data, reply, 0);
                    reply.readException();

                    result = reply.readString();
                } finally {
                    // Recycling in finally returns both parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean isActive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;

                try {
                    data.writeInterfaceToken(app.security.tamper.XorStringDecoder.xorDecrypt("", ""));
                    // The code must match the one the service handles for this call.
                    remote.transact(0x03, data, reply, 0);
                    reply.readException();

                    // The boolean travels as an int, with any non-zero value read as true, so 1
                    // gives true and 0 gives false.
                    result = reply.readInt() != 0;

                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
