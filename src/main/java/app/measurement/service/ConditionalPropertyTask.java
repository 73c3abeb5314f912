/*
 * A Runnable that hands the captured conditional property to the service's core, running
 * ensureInitialized before applyConditionalProperty so the property is applied only after that
 * check.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzq;

public final class ConditionalPropertyTask implements Runnable {
    public final MeasurementServiceImpl service;
    public final zzq property;

    public ConditionalPropertyTask(MeasurementServiceImpl service, zzq property) {
        this.service = service;
        this.property = property;
    }

    @Override
    public final void run() {
        MeasurementServiceImpl.getCore(this.service).ensureInitialized();
        MeasurementServiceImpl.getCore(this.service).applyConditionalProperty(this.property);
    }
}
