package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A screen: its class, name and id. */
public class ScreenInfo {
    public final String screenClass;
    public final String screenName;
    public final long screenId;

    public ScreenInfo(String screenClass, String screenName, long screenId) {
        this.screenClass = screenClass;
        this.screenName = screenName;
        this.screenId = screenId;
    }
}
