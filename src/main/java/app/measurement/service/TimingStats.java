/*
 * Mutable holder of a count, first/last seen and min/max values.
 */
package app.measurement.service;

public final class TimingStats {
    public long count;
    public long firstSeen;
    public long lastSeen;
    public long minValue;
    public long maxValue;
}
