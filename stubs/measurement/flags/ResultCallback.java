package measurement.flags;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** Where a measurement call hands its result: a bundle, as IBundleService receives it. */
public interface ResultCallback extends IBundleService {
}
