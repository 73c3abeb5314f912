package app.measurement.service;

import android.os.Bundle;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Adds the current screen to an event's parameters. */
public final class ScreenUtils {
    public static void addScreenParams(ScreenInfo screen, Bundle params, boolean overwrite) {
        if (screen == null || (!overwrite && params.containsKey("_sc"))) {
            return;
        }
        if (screen.screenName != null) {
            params.putString("_sn", screen.screenName);
        }
        params.putString("_sc", screen.screenClass);
        params.putLong("_si", screen.screenId);
    }
}
