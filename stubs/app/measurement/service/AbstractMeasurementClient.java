package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Base of the measurement service client. */
public abstract class AbstractMeasurementClient extends MeasurementComponent {
    public AbstractMeasurementClient(MeasurementContext context) {
        super(context);
    }

    public abstract boolean isSimulated();
}
