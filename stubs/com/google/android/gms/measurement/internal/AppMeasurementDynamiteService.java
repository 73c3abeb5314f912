package com.google.android.gms.measurement.internal;

import app.measurement.service.MeasurementContext;

/*
 * Stand-in: the Play services measurement dynamite service (the served play-services-measurement versions lack the members the decompiled SDK code calls), over the app's measurement host.
 */
/** The measurement service as the SDK reaches it: the app's measurement host. */
public class AppMeasurementDynamiteService {
    /** the measurement host */
    public final MeasurementContext OooOoOO;

    public AppMeasurementDynamiteService(MeasurementContext host) {
        this.OooOoOO = host;
    }

    public void setMeasurementEnabled(boolean enabled, long timestamp) {
        OooOoOO.measurementEnabled = enabled;
    }
}
