package app.measurement.service;


/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
public interface Lookup {
    String resolve(String key, String value);
}
