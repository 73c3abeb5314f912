package app.measurement.service;

import android.content.Context;
import android.os.Bundle;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** The app's one measurement host. */
public class MeasurementRuntime extends MeasurementContext {
    public static MeasurementRuntime instance;

    public MeasurementRuntime(Context context) {
        super(context);
    }

    public static synchronized MeasurementRuntime getInstance(Context context, Bundle options) {
        if (instance == null) {
            instance = new MeasurementRuntime(context.getApplicationContext());
        }
        return instance;
    }
}
