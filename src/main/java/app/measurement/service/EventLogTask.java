/*
 * Runnable that updates the screen service, reached through the manager's app state, for the given
 * origin. A null name clears the entry; otherwise it stores a ScreenInfo built from param, name
 * and timestamp.
 */
package app.measurement.service;

/** 現在のスクリーン情報を設定（name が null ならクリア）するバックグラウンド Runnable */
public final class EventLogTask implements Runnable {

    public final MeasurementServiceImpl service;
    public final String param;
    public final String origin;
    public final String name;
    public final long   timestamp;

    public EventLogTask(MeasurementServiceImpl service, String name,
                        String origin, String param,
                        long timestamp) {
        this.service   = service;
        this.name  = name;
        this.origin    = origin;
        this.param     = param;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        String evt = name;

        if (evt == null) {
            /* スクリーン情報を null でクリア */
            MeasurementServiceImpl.getManager(service).getAppState().getScreenService()
                    .setScreen(origin, null);
            return;
        }

        // ScreenInfo takes param first and the name second, the reverse of the constructor's
        // argument order, so swapping these arguments changes which value lands where.
        ScreenInfo e = new ScreenInfo(param, evt, timestamp);

        MeasurementServiceImpl.getManager(service).getAppState().getScreenService()
                .setScreen(origin, e);
    }
}
