/*
 * Routes the lifecycle callbacks of a host service or job service into the measurement runtime;
 * the host is both the Android Context and the UploadServiceListener that is told when work is
 * done. The lifecycle and start methods look up the runtime singleton, call ensureInitialized and
 * log. Upload requests are posted through postToWorker, wrapped in a ServiceWorkerTask on the
 * engine's scheduler. When that work runs, it reports back to the host through finishJob, or
 * through finishStartId and completeWakefulIntent. Binding returns a MeasurementServiceBinder only
 * for the START action.
 */
package app.measurement.service;

import com.google.android.gms.common.internal.Preconditions;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.MainThread;

public final class AppMeasurementServiceDelegate<T extends Context & UploadServiceListener> {
    /**
     * The host component, passed to every singleton lookup and called back once queued upload work
     * has run.
     */
    public final T context;

    public AppMeasurementServiceDelegate(T context) {
        // A null host fails here with a NullPointerException rather than later inside a lifecycle
        // callback.
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    /**
     * Looks the logger up from the runtime singleton on each call instead of caching it in a
     * field.
     */
    private final LogSink getLogger() {
        return MeasurementRuntime.getInstance(this.context, null).getLogger();
    }

    private final void postToWorker(Runnable runnable) {
        MeasurementEngine engine = MeasurementEngine.getInstance(this.context);
        // The runnable is not run on the calling main thread; ServiceWorkerTask hands it to the
        // engine's task queue when the scheduler gets to it.
        engine.getScheduler().post(new ServiceWorkerTask(this, engine, runnable));
    }

    @MainThread
    public final IBinder onBind(Intent intent) {
        if (intent == null) {
            this.getLogger().error().logMessage("onBind called with null intent");
            return null;
        }
        String action = intent.getAction();
        // Only the START action yields a binder; any other action, including a missing one, is
        // logged and returns null, so the client gets no interface.
        if ("com.google.android.gms.measurement.START".equals(action)) {
            return new MeasurementServiceBinder(MeasurementEngine.getInstance(this.context));
        }
        this.getLogger().warn().logWithArg("onBind received unknown action", action);
        return null;
    }

    @MainThread
    public final void onCreate() {
        MeasurementRuntime runtime = MeasurementRuntime.getInstance(this.context, null);
        LogSink logSink = runtime.getLogger();
        runtime.ensureInitialized();
        logSink.verbose().logMessage("Local AppMeasurementService is starting up");
    }

    @MainThread
    public final void onDestroy() {
        MeasurementRuntime runtime = MeasurementRuntime.getInstance(this.context, null);
        LogSink logSink = runtime.getLogger();
        runtime.ensureInitialized();
        logSink.verbose().logMessage("Local AppMeasurementService is shutting down");
    }

    @MainThread
    public final void onRebind(Intent intent) {
        if (intent == null) {
            this.getLogger().error().logMessage("onRebind called with null intent");
            return;
        }
        String action = intent.getAction();
        this.getLogger().verbose().logWithArg("onRebind called. action", action);
    }

    @TargetApi(value=24)
    @MainThread
    public final boolean onStartJob(JobParameters parameters) {
        MeasurementRuntime runtime = MeasurementRuntime.getInstance(this.context, null);
        LogSink logSink = runtime.getLogger();
        // If the extras hold no "action" key, the action is null, which matches no branch below,
        // and the job is only logged.
        String action = parameters.getExtras().getString("action");
        runtime.ensureInitialized();
        logSink.verbose().logWithArg("Local AppMeasurementJobService called. action", action);
        // For UPLOAD the job is finished from the worker with needsReschedule false, after the
        // queued work has run; for other actions this method does not call finishJob.
        if ("com.google.android.gms.measurement.UPLOAD".equals(action)) {
            this.postToWorker(() -> {
                logSink.verbose().logMessage("AppMeasurementJobService processed last upload request.");
                this.context.finishJob(parameters, false);
            });
        }
        // Returning true tells the JobService framework that the job is still running after this
        // method returns.
        return true;
    }

    @MainThread
    public final int onStartCommand(Intent intent, int flags, int startId) {
        MeasurementRuntime runtime = MeasurementRuntime.getInstance(this.context, null);
        LogSink logSink = runtime.getLogger();
        if (intent == null) {
            logSink.warn().logMessage("AppMeasurementService started with null intent");
            // With a null intent there is nothing to process, so the system is told not to
            // recreate the service for this start.
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();
        runtime.ensureInitialized();
        logSink.verbose().logWithArgs2("Local AppMeasurementService called. startId, action", startId, action);
        if ("com.google.android.gms.measurement.UPLOAD".equals(action)) {
            this.postToWorker(() -> {
                // The wakeful intent is completed only when the host's finishStartId accepts this
                // start id; otherwise the upload is done but nothing is released here.
                if (this.context.finishStartId(startId)) {
                    logSink.verbose().logWithArg("Local AppMeasurementService processed last upload request. StartId", startId);
                    this.getLogger().verbose().logMessage("Completed wakeful intent.");
                    this.context.completeWakefulIntent(intent);
                }
            });
        }
        // 2 is the value of Service.START_NOT_STICKY, the same result as the null-intent path
        // above.
        return 2;
    }

    @MainThread
    public final boolean onUnbind(Intent intent) {
        if (intent == null) {
            this.getLogger().error().logMessage("onUnbind called with null intent");
            return true;
        }
        String action = intent.getAction();
        this.getLogger().verbose().logWithArg("onUnbind called for intent. action", action);
        // Every path returns true, which asks the system to call onRebind when clients bind again
        // later.
        return true;
    }
}
