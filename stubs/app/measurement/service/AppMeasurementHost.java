package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Holds the measurement service client for the work posted on its behalf. */
public class AppMeasurementHost {
    public final MeasurementServiceClient client;

    public AppMeasurementHost(MeasurementServiceClient client) {
        this.client = client;
    }

    public static MeasurementServiceClient getMeasurementService(AppMeasurementHost host) {
        return host.client;
    }
}
