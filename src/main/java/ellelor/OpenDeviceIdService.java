/*
 * Client for a remote OAID binder. Proxy2 writes the descriptor token, sends transaction 1 with no
 * arguments and reads back one string. There is no server Stub or asInterface here, so callers
 * construct Proxy2 directly around the binder.
 */
package ellelor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdService extends IInterface {

    String getOaid();

    abstract class Stub {

        public static final class Proxy2 implements OpenDeviceIdService {

            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() {
                // value starts as "" and is reset to "" on RemoteException, so a failure returns
                // an empty string. A null read from the reply is passed through as null.
                String value = "";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    value = "";
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }
        }
    }
}
