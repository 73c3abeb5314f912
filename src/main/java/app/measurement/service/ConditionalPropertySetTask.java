/*
 * Runnable that gives a conditional property to the measurement service obtained from an
 * AppMeasurementHost. It checks nothing for null, so that service has to be available when run is
 * called.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzq;

public final class ConditionalPropertySetTask implements Runnable {
    public final AppMeasurementHost service;
    public final zzq property;

    public ConditionalPropertySetTask(AppMeasurementHost appMeasurementHost, zzq conditionalProperty) {
        service = appMeasurementHost;
        property = conditionalProperty;
    }

    @Override
    public final void run() {
        // The upload request is made before the property is set, and both go to the same service
        // instance.
        AppMeasurementHost.getMeasurementService(service).uploadOnSchedule();
        AppMeasurementHost.getMeasurementService(service).setConditionalProperty(property);
    }
}
