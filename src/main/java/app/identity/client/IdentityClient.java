/*
 * Fetches an identifier string from a bound remote service on behalf of the calling app.
 * queryIdentifier fills packageName and signatureHash on first use, binds the service if none is
 * held, and waits on lock for up to BIND_TIMEOUT. It then sends a raw transaction with the package
 * name, the signature hash and the caller's argument, and returns the reply string, or "" when the
 * reply is empty. The ServiceConnection publishes the bound interface into the shared service
 * field and wakes the waiter; on disconnect it clears the field so the next query binds again.
 * InstanceHolder supplies one shared instance.
 */
package app.identity.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.security.tamper.XorStringDecoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public class IdentityClient {
    /**
     * Maximum time in milliseconds that queryIdentifier waits for onServiceConnected; once it
     * elapses the call continues even if service is still null.
     */
    public static final long BIND_TIMEOUT = 3000L;

    /**
     * Written by the connection callbacks and read by queryIdentifier; null means nothing is
     * bound, which makes the next query call bindService again.
     */
    public IdentityService service = null;

    /**
     * Both values are computed on the first query and reused; an empty or null value is computed
     * again on the next call.
     */
    public String packageName = null;
    public String signatureHash = null;

    /**
     * Monitor that pairs the timed wait in queryIdentifier with the notify in onServiceConnected.
     */
    public final Object lock = new Object();

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder iBinder) {
            IdentityService boundService;
            if (iBinder == null) {
                boundService = null;
            } else {
                // queryLocalInterface gives a non-null object only when the binder lives in this
                // process; otherwise the remote binder is wrapped in a Proxy.
                IInterface localInterface = iBinder.queryLocalInterface(XorStringDecoder.xorDecrypt("", ""));
                boundService = localInterface instanceof IdentityService
                        ? (IdentityService) localInterface
                        : new IdentityService.Stub.Proxy(iBinder);
            }
            // The field is set before the monitor is entered, so the thread woken by notify sees
            // the new service when it reacquires the lock.
            service = boundService;
            synchronized (lock) {
                // notify wakes a single waiting thread; any other waiter stays blocked until its
                // own timeout.
                lock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Holder idiom: instance is created when InstanceHolder is first touched, and JVM class
     * initialization makes that creation happen once.
     */
    public static class InstanceHolder {
        public static final IdentityClient instance = new IdentityClient();
    }

    /**
     * Throws RemoteException from the transaction or from readException, and NullPointerException
     * when no service is bound by the end of the wait.
     */
    public final String queryIdentifier(Context context, String str) throws RemoteException {
        // initialize package name
        if (TextUtils.isEmpty(packageName)) {
            // context of the calling app
            packageName = context.getPackageName();
        }

        // computes the signature hash
        if (TextUtils.isEmpty(signatureHash)) {
            String hash = null;
            Signature[] signatures;
            try {
                // NameNotFoundException leaves signatures null, so hash stays null and the lookup
                // is retried on the next call.
                signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                signatures = null;
            }
            if (signatures != null && signatures.length > 0) {
                // Only the first signing certificate is hashed.
                Signature signature = signatures[0];
                String algorithm = XorStringDecoder.xorDecrypt("", "");
                byte[] certificate = signature.toByteArray();
                try {
                    MessageDigest digest = MessageDigest.getInstance(algorithm);
                    if (digest != null) {
                        byte[] hashBytes = digest.digest(certificate);
                        StringBuilder builder = new StringBuilder();
                        // The OR with 0x100 forces three hex digits so substring(1, 3) keeps two
                        // with any leading zero: byte 0x0a gives "10a" then "0a", byte -1 gives
                        // "1ff" then "ff".
                        for (byte value : hashBytes) {
                            // two lowercase hex digits per byte
                            builder.append(Integer.toHexString(value & 0xff | 0x100).substring(1, 3));
                        }
                        hash = builder.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            // A null hash is stored when anything failed, so the empty check above repeats the
            // work next time.
            signatureHash = hash;
        }

        // binds the vendor service and waits until onServiceConnected notifies
        synchronized (lock) {
            // Binding is only attempted when no service is held; if bindService returns false
            // there is no wait and service stays null. Connection callbacks arrive on the main
            // thread, so an early wake-up needs this method to run on another thread.
            if (service == null && context.bindService(new Intent(XorStringDecoder.xorDecrypt("", ""))
                    .setPackage(XorStringDecoder.xorDecrypt("", "")), connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // wait releases lock so the callback can enter; it returns on notify or after
                    // BIND_TIMEOUT, and either way execution moves on.
                    lock.wait(BIND_TIMEOUT);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still observe the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // calling the service
        IdentityService.Stub.Proxy proxy = (IdentityService.Stub.Proxy) service;
        Objects.requireNonNull(proxy);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor = XorStringDecoder.xorDecrypt("", "");
        String result;
        try {
            // The write order of token, packageName, signatureHash and str must match the order in
            // which the remote side reads them.
            data.writeInterfaceToken(descriptor);
            data.writeString(packageName);
            data.writeString(signatureHash);
            data.writeString(str);
            // Transaction code 1 with flags 0 is a blocking call that waits for the reply.
            proxy.remote.transact(1, data, reply, 0);
            // Rethrows an exception written by the remote side before any result is read.
            reply.readException();
            result = reply.readString();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
        return TextUtils.isEmpty(result) ? "" : result;
    }

}
