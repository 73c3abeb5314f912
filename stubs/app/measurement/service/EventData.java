package app.measurement.service;

import com.google.android.gms.measurement.internal.zzah;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A logged event as LogFormatter prints it. */
public class EventData {
    public final String appId;
    public final String name;
    public final zzah params;

    public EventData(String appId, String name, zzah params) {
        this.appId = appId;
        this.name = name;
        this.params = params;
    }
}
