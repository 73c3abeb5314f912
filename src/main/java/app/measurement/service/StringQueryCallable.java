/*
 * A Callable that runs ensureInitialized on the service's core and then returns the store's
 * queryEntries result for the captured origin, name and param. It differs from
 * FilteredQueryCallable only in calling queryEntries instead of queryFilteredEntries.
 */
package app.measurement.service;

import java.util.concurrent.Callable;

public final class StringQueryCallable implements Callable {
    public final MeasurementServiceImpl host;
    public final String origin;
    public final String name;
    public final String param;

    public StringQueryCallable(MeasurementServiceImpl service, String origin, String name, String param) {
        this.host = service;
        this.origin = origin;
        this.name = name;
        this.param = param;
    }

    @Override
    public final Object call() throws Exception {
        MeasurementServiceImpl.getCore(host).ensureInitialized();
        return MeasurementServiceImpl.getCore(host).getStore().queryEntries(this.origin, this.name, this.param);
    }
}
