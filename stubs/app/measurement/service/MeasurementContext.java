package app.measurement.service;

import android.content.Context;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** The measurement host with its service client. */
public class MeasurementContext extends AppMeasurementCore {
    public MeasurementServiceClient serviceClient;

    public MeasurementContext(Context context) {
        super(context);
    }

    public synchronized MeasurementServiceClient getServiceClient() {
        if (serviceClient == null) {
            serviceClient = new MeasurementServiceClient(this);
        }
        return serviceClient;
    }
}
