package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A screen view: the screen, under the name ScreenViewTask reads. */
public class EventInfo extends ScreenInfo {
    public final String name;

    public EventInfo(String screenClass, String name, long screenId) {
        super(screenClass, name, screenId);
        this.name = name;
    }
}
