package app.measurement.service;

import android.os.Bundle;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Screen tracking: the previous screen view, and the engagement logged when it is left. */
public class MeasurementImpl extends MeasurementComponent {
    public EventInfo previousEvent;

    public MeasurementImpl(MeasurementHost host) {
        super(host);
    }

    public static void addEventParams(EventInfo event, Bundle params, boolean overwrite) {
        ScreenUtils.addScreenParams(event, params, overwrite);
    }

    public static void sendEventInfo(MeasurementImpl measurement, EventInfo event, boolean overwrite) {
        Bundle params = new Bundle();
        params.putLong("_et", measurement.getTimer().getTimeout());
        addEventParams(event, params, overwrite);
        measurement.getEventLogger().logEvent("auto", "_e", params);
        measurement.getTimer().reset();
    }
}
