/*
 * A Callable that runs ensureInitialized on the service's core and then returns the store's
 * queryFilteredEntries result for the captured origin, name and param. Because Callable is used
 * raw, callers get a plain Object and must cast it themselves.
 */
package app.measurement.service;

import java.util.concurrent.Callable;

public final class FilteredQueryCallable implements Callable {
    public final MeasurementServiceImpl host;
    public final String origin;
    public final String name;
    public final String param;

    public FilteredQueryCallable(MeasurementServiceImpl service, String origin, String name, String param) {
        this.host = service;
        this.origin = origin;
        this.name = name;
        this.param = param;
    }

    @Override
    public final Object call() throws Exception {
        MeasurementServiceImpl.getCore(host).ensureInitialized();
        return MeasurementServiceImpl.getCore(host).getStore().queryFilteredEntries(this.origin, this.name, this.param);
    }
}
