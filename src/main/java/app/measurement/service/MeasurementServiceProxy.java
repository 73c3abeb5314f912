/*
 * A client-side binder proxy for the measurement service interface. Each method gets a Parcel from
 * obtainData, writes its arguments in a fixed order, and sends them under a fixed transaction
 * code. It then either reads nothing, or reads a typed list, string or byte array from the reply
 * before recycling it. The remote side reads by that same code and order, so reordering writes or
 * changing a code breaks the call. RemoteException propagates to callers such as
 * AppInstanceIdFetcher, which catches it.
 */
package app.measurement.service;

import measurement.flags.BaseBinderProxy;
import measurement.flags.ParcelHelper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseBinderProxy implements MeasurementServiceInterface {

    public MeasurementServiceProxy(IBinder iBinder) {
        // This descriptor string, handed to the base proxy, names the remote interface that this
        // proxy addresses.
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final List<zzjn> getUserAttributes(String appId, String origin, String name, boolean includeAll) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(appId);
        data.writeString(origin);
        data.writeString(name);
        ParcelHelper.writeBoolean(data, includeAll);
        Parcel reply = transactWithReply(15, data);
        ArrayList<zzjn> createTypedArrayList = reply.createTypedArrayList(zzjn.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void setConditionalUserProperty(zzq property, zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, property);
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(12, data);
    }

    @Override
    public final List<zzq> getConditionalProperties(String origin, String name, zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(origin);
        data.writeString(name);
        ParcelHelper.writeParcelable(data, appMetadata);
        Parcel reply = transactWithReply(16, data);
        ArrayList<zzq> createTypedArrayList = reply.createTypedArrayList(zzq.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void recordTimedEvent(long timestamp, String name, String origin, String appId) throws RemoteException {
        Parcel data = obtainData();
        data.writeLong(timestamp);
        data.writeString(name);
        data.writeString(origin);
        data.writeString(appId);
        transactWithoutReply(10, data);
    }

    @Override
    public final List<zzjn> getUserAttributesForApp(zzn appMetadata, boolean includeAll) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appMetadata);
        ParcelHelper.writeBoolean(data, includeAll);
        Parcel reply = transactWithReply(7, data);
        ArrayList<zzjn> createTypedArrayList = reply.createTypedArrayList(zzjn.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void resetAnalyticsData(zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(4, data);
    }

    @Override
    public final void deleteConditionalProperty(zzq property) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, property);
        transactWithoutReply(13, data);
    }

    @Override
    public final void setUserProperty(zzjn userAttribute, zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, userAttribute);
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(2, data);
    }

    @Override
    public final void beginAppSession(zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(6, data);
    }

    @Override
    public final void logEvent(zzai event, String appId, String origin) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, event);
        data.writeString(appId);
        data.writeString(origin);
        transactWithoutReply(5, data);
    }

    @Override
    public final String getAppInstanceId(zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appMetadata);
        Parcel reply = transactWithReply(11, data);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final void endAppSession(zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(18, data);
    }

    @Override
    public final List<zzjn> getFilteredUserAttributes(String origin, String name, boolean includeAll, zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(origin);
        data.writeString(name);
        ParcelHelper.writeBoolean(data, includeAll);
        ParcelHelper.writeParcelable(data, appMetadata);
        Parcel reply = transactWithReply(14, data);
        ArrayList<zzjn> createTypedArrayList = reply.createTypedArrayList(zzjn.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final List<zzq> getFilteredConditionalProperties(String appId, String origin, String name) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(appId);
        data.writeString(origin);
        data.writeString(name);
        Parcel reply = transactWithReply(17, data);
        ArrayList<zzq> createTypedArrayList = reply.createTypedArrayList(zzq.CREATOR);
        reply.recycle();
        return createTypedArrayList;
    }

    @Override
    public final void sendEvent(zzai event, zzn appMetadata) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, event);
        ParcelHelper.writeParcelable(data, appMetadata);
        transactWithoutReply(1, data);
    }

    @Override
    public final byte[] getEventBytes(zzai event, String appId) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, event);
        data.writeString(appId);
        Parcel reply = transactWithReply(9, data);
        byte[] createByteArray = reply.createByteArray();
        reply.recycle();
        return createByteArray;
    }
}
