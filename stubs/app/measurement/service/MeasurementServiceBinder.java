package app.measurement.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import measurement.flags.ParcelHelper;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The binder the measurement service hands out: reads each MeasurementServiceProxy call off its
 * parcel (the same codes and order) and makes it on a MeasurementServiceImpl.
 */
public class MeasurementServiceBinder extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.internal.IMeasurementService";
    public final MeasurementServiceImpl service;

    public MeasurementServiceBinder(MeasurementEngine engine) {
        this.service = new MeasurementServiceImpl(engine);
        this.service.binder = this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1:
                service.sendEvent(ParcelHelper.readParcelable(data, zzai.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 2:
                service.setUserProperty(ParcelHelper.readParcelable(data, zzjn.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                service.resetAnalyticsData(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 5:
                service.logEvent(ParcelHelper.readParcelable(data, zzai.CREATOR), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                service.beginAppSession(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 7: {
                zzn appMetadata = ParcelHelper.readParcelable(data, zzn.CREATOR);
                java.util.List<zzjn> result = service.getUserAttributesForApp(appMetadata, ParcelHelper.readBoolean(data));
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 9: {
                zzai event = ParcelHelper.readParcelable(data, zzai.CREATOR);
                byte[] result = service.getEventBytes(event, data.readString());
                reply.writeNoException();
                reply.writeByteArray(result);
                return true;
            }
            case 10:
                service.recordTimedEvent(data.readLong(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 11: {
                String result = service.getAppInstanceId(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 12:
                service.setConditionalUserProperty(ParcelHelper.readParcelable(data, zzq.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                service.deleteConditionalProperty(ParcelHelper.readParcelable(data, zzq.CREATOR));
                reply.writeNoException();
                return true;
            case 14: {
                String origin = data.readString();
                String name = data.readString();
                boolean includeAll = ParcelHelper.readBoolean(data);
                java.util.List<zzjn> result = service.getFilteredUserAttributes(origin, name, includeAll, ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 15: {
                String appId = data.readString();
                String origin = data.readString();
                String name = data.readString();
                java.util.List<zzjn> result = service.getUserAttributes(appId, origin, name, ParcelHelper.readBoolean(data));
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 16: {
                String origin = data.readString();
                String name = data.readString();
                java.util.List<zzq> result = service.getConditionalProperties(origin, name, ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 17: {
                java.util.List<zzq> result = service.getFilteredConditionalProperties(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(result);
                return true;
            }
            case 18:
                service.endAppSession(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
