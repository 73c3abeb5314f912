/*
 * Runnable that the service delegate posts to the engine's scheduler; on that thread it hands the
 * wrapped task to the engine's queue between beginTask and finishTask.
 */
package app.measurement.service;

public final class ServiceWorkerTask implements Runnable {
    public final MeasurementEngine engine;
    public final Runnable task;

    public ServiceWorkerTask(AppMeasurementServiceDelegate appMeasurementServiceDelegate, MeasurementEngine engine, Runnable runnable) {
        this.engine = engine;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.engine.beginTask();
        this.engine.enqueueTask(this.task);
        this.engine.finishTask();
    }
}
