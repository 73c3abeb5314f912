/*
 * Hands creation, destruction and job starts to one delegate, made on first use, and ends jobs
 * through jobFinished; the start-id and wakeful-intent callbacks throw.
 */
package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.measurement.service.AppMeasurementServiceDelegate;
import app.measurement.service.UploadServiceListener;

/*
 * Stand-in: the Play services measurement job service (play-services-measurement's AppMeasurementJobService), as the app's manifest declares it; its jobs go to the app's AppMeasurementServiceDelegate.
 */
public final class AppMeasurementJobService extends JobService implements UploadServiceListener {
    public AppMeasurementServiceDelegate<AppMeasurementJobService> delegate;

    private AppMeasurementServiceDelegate<AppMeasurementJobService> delegate() {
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
    public boolean onStartJob(JobParameters parameters) {
        return delegate().onStartJob(parameters);
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        return false;
    }

    @Override
    public void finishJob(JobParameters parameters, boolean needsReschedule) {
        jobFinished(parameters, needsReschedule);
    }

    @Override
    public boolean finishStartId(int startId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void completeWakefulIntent(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
