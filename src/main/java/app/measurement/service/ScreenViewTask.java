/*
 * Records a screen transition. It may first resend the measurement's stored event, then logs an
 * auto-origin _vs event from currentEvent when its screen id, class or name differ from
 * previousEvent. Finally it makes currentEvent both the measurement's stored event and the screen
 * tracker's current event.
 */
package app.measurement.service;

import android.os.Bundle;

public final class ScreenViewTask implements Runnable {
    public final MeasurementImpl measurement;
    public final EventInfo previousEvent;
    public final EventInfo currentEvent;
    public final boolean fromOrigin;

    public ScreenViewTask(MeasurementImpl measurement, boolean fromOrigin, EventInfo previousEvent, EventInfo currentEvent) {
        this.measurement = measurement;
        this.fromOrigin = fromOrigin;
        this.previousEvent = previousEvent;
        this.currentEvent = currentEvent;
    }

    @Override
    public final void run() {
        boolean sentPrevious = false;
        boolean screenChanged = false;
        // Both branches resend the stored event when fromOrigin is set and one exists.
        // sentPrevious turns true only when settings are enabled for the app id, and it gates the
        // timeout added below.
        if (measurement.getSettings().isEnabled(measurement.getClientInfo().getAppId())) {
            if (fromOrigin && measurement.previousEvent != null) {
                sentPrevious = true;
            }
            if (sentPrevious) {
                MeasurementImpl.sendEventInfo(measurement, measurement.previousEvent, true);
            }
        } else if (fromOrigin && measurement.previousEvent != null) {
            MeasurementImpl.sendEventInfo(measurement, measurement.previousEvent, true);
        }
        // For example, a previous and a current event with screenId 7 and equal class and name log
        // nothing, yet the state below is still updated.
        if (previousEvent == null || previousEvent.screenId != currentEvent.screenId || !BundleConverter.stringsEqual(previousEvent.screenClass, currentEvent.screenClass) || !BundleConverter.stringsEqual(previousEvent.name, currentEvent.name)) {
            screenChanged = true;
        }
        if (screenChanged) {
            Bundle bundle = new Bundle();
            MeasurementImpl.addEventParams(currentEvent, bundle, true);
            // The _pn, _pc and _pi keys come only from the task's previousEvent, and _pn is
            // skipped when its name is null.
            if (previousEvent != null) {
                if (previousEvent.name != null) {
                    bundle.putString("_pn", previousEvent.name);
                }
                bundle.putString("_pc", previousEvent.screenClass);
                bundle.putLong("_pi", previousEvent.screenId);
            }
            if (measurement.getSettings().isEnabled(measurement.getClientInfo().getAppId()) && sentPrevious) {
                long timeout = measurement.getTimer().getTimeout();
                // A timeout of zero or less is not added to the bundle.
                if (timeout > 0) {
                    measurement.getUploader().addTimeToBundle(bundle, timeout);
                }
            }
            measurement.getEventLogger().logEvent("auto", "_vs", bundle);
        }
        // Runs whether or not a _vs event was logged.
        measurement.previousEvent = currentEvent;
        measurement.getScreenTracker().setCurrentEvent(currentEvent);
    }
}
