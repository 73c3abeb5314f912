package app.measurement.service;

import android.content.Context;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** The measurement host as SessionTimeoutTask knows it. */
public class AppMeasurementCore extends MeasurementHost {
    public AppMeasurementCore(Context context) {
        super(context);
    }
}
