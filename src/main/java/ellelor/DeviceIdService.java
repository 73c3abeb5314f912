/*
 * Defines a binder interface with three string queries (an OAID and two key-scoped IDs) together
 * with its Stub and Proxy. asInterface returns the in-process implementation when the binder's
 * local interface matches the descriptor, and otherwise a Proxy that marshals each call across
 * processes. The transaction codes tie the two sides together: 1 is getOaid, 2 is getScopedId and
 * 3 is getAltScopedId. Each request starts with the descriptor token, which onTransact checks with
 * enforceInterface.
 */
package ellelor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getScopedId(String key);

    String getAltScopedId(String key);

    String getOaid();

    public abstract static class Stub extends Binder implements DeviceIdService {

        /**
         * A null binder gives null, so callers must null-check the result. queryLocalInterface
         * returns non-null only for a same-process binder, which lets those calls skip parceling.
         */
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                return iin != null && iin instanceof DeviceIdService ? (DeviceIdService)iin : new DeviceIdService.Stub.Proxy(binder);
            }
        }

        /**
         * Each case checks the token, reads any argument in the same order the Proxy wrote it, and
         * calls the implementation. It then writes the no-exception header before the string so
         * the Proxy's readException succeeds. Unknown codes fall through to Binder's default
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            String _result;
            try {
                switch(code) {
                    case 1:
                        data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                        _result = this.getOaid();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 2:
                        data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                        _result = this.getScopedId(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 3:
                        data.enforceInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                        _result = this.getAltScopedId(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    // It answers with the descriptor so a client can ask which interface this
                    // binder implements.
                    case IBinder.INTERFACE_TRANSACTION:
                        reply.writeString("com.samsung.android.deviceidservice.IDeviceIdService");
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Client side that asInterface returns for a remote binder. mRemote is its only state and
         * is also what asBinder hands back.
         */
        public static final class Proxy implements DeviceIdService {
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Writes the token and then the key, sends code 2 synchronously (flags 0), and reads
             * the exception header before the string. This order must mirror case 2 in onTransact.
             * On RemoteException it returns "" instead of throwing.
             */
            public String getScopedId(String key) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    _data.writeString(key);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return "";
            }

            /**
             * Same sequence as getScopedId, but with code 3, so it reaches case 3 on the service
             * side.
             */
            public String getAltScopedId(String key) {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    _data.writeString(key);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return "";
            }

            /**
             * Has no argument: only the token is written before code 1 is sent. A failure gives
             * "".
             */
            public String getOaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    String result = _reply.readString();
                    return result;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return "";
            }

            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
