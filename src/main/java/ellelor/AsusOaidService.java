/*
 * A hand-written binder proxy. Stub.asInterface wraps the service's IBinder in a Proxy, and each
 * query goes through call. call writes the interface token, sends a synchronous transaction with
 * the code, and returns the reply positioned after its exception header. The method that called
 * call owns that reply and recycles it once the value is read.
 */
package ellelor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the Asus identifier service's binder interface (AsusOaidHelper). Code 1 asks
 * whether the device supports the identifier, code 2 asks for it. The vendor's own descriptor is
 * not in these sources: the token is this interface's name.
 */
public interface AsusOaidService extends IInterface {
    String DESCRIPTOR = "ellelor.AsusOaidService";

    boolean isSupported();

    String getOaid();

    abstract class Stub {

        /**
         * Returns null for a null binder, else a proxy whose calls cross it.
         */
        public static AsusOaidService asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }
    }

    final class Proxy implements AsusOaidService {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean isSupported() {
            Parcel reply = call(1);
            try {
                // The service answers with an int, and any non-zero value counts as supported.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public String getOaid() {
            Parcel reply = call(2);
            try {
                // Null when the service writes a null string.
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }

        /**
         * Sends the token alone; a RemoteException or an error the service wrote into the reply
         * is thrown to the helper, which swallows it.
         */
        private Parcel call(int code) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Flag 0 makes the transaction synchronous, so the reply is filled by the time
                // transact returns.
                remote.transact(code, data, reply, 0);
                // Rethrows an exception the service wrote at the head of the reply, and otherwise
                // moves past that header so the value is read next.
                reply.readException();
                return reply;
            } catch (RemoteException e) {
                // On failure no caller receives the reply, so it is recycled here; data is always
                // recycled in the finally block.
                reply.recycle();
                throw new IllegalStateException(e);
            } finally {
                data.recycle();
            }
        }
    }
}
