/*
 * Client for a remote open-ID binder whose single call takes a package name, a signing-key hash
 * and an ID key name, and returns a string. asInterface prefers a same-process implementation
 * matching the descriptor and otherwise wraps the binder in Proxy2. Proxy2 marshals the three
 * strings under transaction 1. Stub declares no onTransact of its own, so it only serves as the
 * home of these client helpers.
 */
package ellelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {

    String getOpenId(String pkgName, String signKey, String key);

    abstract class Stub extends Binder implements OpenIdService {

        public static final class Proxy2 implements OpenIdService {

            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOpenId(String pkgName, String signKey, String key) {
                // value first holds the descriptor used as the token and is then replaced by the
                // reply. On RemoteException it becomes null, unlike the other proxies, which
                // return an empty string.
                String value = "com.heytap.openid.IOpenID";
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(value);
                    // Parcels are read positionally, so the strings must stay in parameter order;
                    // reordering them would swap their meaning on the service side.
                    data.writeString(pkgName);
                    data.writeString(signKey);
                    data.writeString(key);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    value = reply.readString();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    value = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }
        }

        /**
         * Returns null for a null binder.
         */
        public static OpenIdService asInterface(IBinder service) {
            OpenIdService result = null;
            if (service != null) {
                IInterface iInterface = service.queryLocalInterface("com.heytap.openid.IOpenID");
                if (iInterface != null && iInterface instanceof OpenIdService) {
                    result = (OpenIdService) iInterface;
                } else {
                    result = new Proxy2(service);
                }
            }
            return result;
        }
    }
}
