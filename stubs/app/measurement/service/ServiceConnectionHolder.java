package app.measurement.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import vendor.services.client.sdk.common.connection.ServiceBindingTracker;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/**
 * The measurement client's connection to the measurement service: binds it, and hands the bound
 * service (through MeasurementServiceProxy) to the client.
 */
public class ServiceConnectionHolder implements ServiceConnection {
    public final MeasurementServiceClient client;
    public volatile boolean connecting;

    public ServiceConnectionHolder(MeasurementServiceClient client) {
        this.client = client;
    }

    public static void setConnecting(ServiceConnectionHolder holder, boolean connecting) {
        holder.connecting = connecting;
    }

    /** Binds the app's own measurement service. */
    public void bindService(Intent intent) {
        synchronized (this) {
            if (connecting) {
                client.getLogger().verbose().logMessage("Connection attempt already in progress");
                return;
            }
            connecting = true;
            ServiceBindingTracker.getInstance().bindService(client.getContext(), intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    /** Binds the measurement service of the Play services app. */
    public void reconnect() {
        Intent intent = new Intent("com.google.android.gms.measurement.START").setPackage("com.google.android.gms");
        bindService(intent);
    }

    public void disconnect() {
        connecting = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            connecting = false;
            client.getLogger().error().logMessage("Service connected with null binder");
            return;
        }
        new ServiceConnectedTask(this, new MeasurementServiceProxy(binder)).run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.getLogger().verbose().logMessage("Service disconnected");
        new ServiceNameTask(this, name).run();
    }
}
