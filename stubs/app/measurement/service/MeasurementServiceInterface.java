package app.measurement.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The measurement service's calls (IMeasurementService), as MeasurementServiceProxy makes them
 * over a binder. The client's tasks call some of them under other names: those default to the
 * call they stand for.
 */
public interface MeasurementServiceInterface extends IInterface {
    void sendEvent(zzai event, zzn appMetadata) throws RemoteException;

    void setUserProperty(zzjn userAttribute, zzn appMetadata) throws RemoteException;

    void resetAnalyticsData(zzn appMetadata) throws RemoteException;

    void logEvent(zzai event, String appId, String origin) throws RemoteException;

    void beginAppSession(zzn appMetadata) throws RemoteException;

    List<zzjn> getUserAttributesForApp(zzn appMetadata, boolean includeAll) throws RemoteException;

    byte[] getEventBytes(zzai event, String appId) throws RemoteException;

    void recordTimedEvent(long timestamp, String name, String origin, String appId) throws RemoteException;

    String getAppInstanceId(zzn appMetadata) throws RemoteException;

    void setConditionalUserProperty(zzq property, zzn appMetadata) throws RemoteException;

    void deleteConditionalProperty(zzq property) throws RemoteException;

    List<zzjn> getFilteredUserAttributes(String origin, String name, boolean includeAll, zzn appMetadata) throws RemoteException;

    List<zzjn> getUserAttributes(String appId, String origin, String name, boolean includeAll) throws RemoteException;

    List<zzq> getConditionalProperties(String origin, String name, zzn appMetadata) throws RemoteException;

    List<zzq> getFilteredConditionalProperties(String appId, String origin, String name) throws RemoteException;

    void endAppSession(zzn appMetadata) throws RemoteException;

    default void logEvent(zzai event, zzn appMetadata) throws RemoteException {
        sendEvent(event, appMetadata);
    }

    default void logEventForPackage(zzai event, String appId, String origin) throws RemoteException {
        logEvent(event, appId, origin);
    }

    default void sendUserProperty(zzjn userAttribute, zzn appMetadata) throws RemoteException {
        setUserProperty(userAttribute, appMetadata);
    }

    default void sendConditionalProperty(zzq property, zzn appMetadata) throws RemoteException {
        setConditionalUserProperty(property, appMetadata);
    }

    default void setConditionalUserPropertyWithoutApp(zzq property) throws RemoteException {
        deleteConditionalProperty(property);
    }

    default byte[] bundleEvent(zzai event, String appId) throws RemoteException {
        return getEventBytes(event, appId);
    }

    default void setCurrentScreen(long screenId, String screenName, String screenClass, String appId) throws RemoteException {
        recordTimedEvent(screenId, screenName, screenClass, appId);
    }

    default void sendMeasurementEnabled(zzn appMetadata) throws RemoteException {
        beginAppSession(appMetadata);
    }

    default void resetData(zzn appMetadata) throws RemoteException {
        endAppSession(appMetadata);
    }

    default List<zzjn> getUserProperties(String origin, String name, boolean includeAll, zzn appMetadata) throws RemoteException {
        return getFilteredUserAttributes(origin, name, includeAll, appMetadata);
    }

    default List<zzjn> getUserPropertiesForPackage(String appId, String origin, String name, boolean includeAll) throws RemoteException {
        return getUserAttributes(appId, origin, name, includeAll);
    }

    default List<zzq> getConditionalPropertiesUnfiltered(String origin, String name, zzn appMetadata) throws RemoteException {
        return getConditionalProperties(origin, name, appMetadata);
    }

    default List<zzq> getConditionalPropertiesFiltered(String appId, String origin, String name) throws RemoteException {
        return getFilteredConditionalProperties(appId, origin, name);
    }
}
