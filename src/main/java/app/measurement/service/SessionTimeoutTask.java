/*
 * A Runnable that writes the given session timeout duration to the core's preferences and then
 * logs it at debug level; the value is stored exactly as passed, with no range check here.
 */
package app.measurement.service;

public final class SessionTimeoutTask implements Runnable {
    public final AppMeasurementCore host;
    public final long durationMillis;

    public SessionTimeoutTask(AppMeasurementCore host, long durationMillis) {
        this.host = host;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        this.host.getPreferences().sessionTimeout.setLong(this.durationMillis);
        this.host.getLogger().debug().logWithArg("Session timeout duration set", this.durationMillis);
    }
}
