/*
 * Hands each lifecycle, bind and start call to one delegate, made on first use; finishStartId
 * stops the service through stopSelfResult, completeWakefulIntent releases the wakeful broadcast's
 * wake lock, and finishJob throws.
 */
package com.google.android.gms.measurement;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.measurement.service.AppMeasurementServiceDelegate;
import app.measurement.service.UploadServiceListener;

/*
 * Stand-in: the Play services measurement service (play-services-measurement's AppMeasurementService), as the app's manifest declares it; its lifecycle goes to the app's AppMeasurementServiceDelegate.
 */
public final class AppMeasurementService extends Service implements UploadServiceListener {
    public AppMeasurementServiceDelegate<AppMeasurementService> delegate;

    private AppMeasurementServiceDelegate<AppMeasurementService> delegate() {
        if (delegate == null) {
            delegate = new AppMeasurementServiceDelegate<>(this);
        }
        return delegate;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate().onCreate();
    }

    @Override
    public void onDestroy() {
        delegate().onDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return delegate().onBind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        delegate().onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return delegate().onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return delegate().onStartCommand(intent, flags, startId);
    }

    @Override
    public void finishJob(JobParameters parameters, boolean needsReschedule) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean finishStartId(int startId) {
        return stopSelfResult(startId);
    }

    @Override
    public void completeWakefulIntent(Intent intent) {
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
