package app.measurement.service;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Short (logged) names and their full names: none are shortened here. */
public final class ParamNameTable {
    /**
     * Both arrays are empty here, so no logged name has a short form to map to or from; the
     * library's tables pair event and parameter names with their short forms.
     */
    public static final String[] SHORT_NAMES = new String[0];
    public static final String[] FULL_NAMES = new String[0];
}
