/*
 * A Callable that runs ensureInitialized on the service's core and then returns the store's
 * queryEntries result. The first argument is taken from the app metadata's OooOoO field, followed
 * by the captured origin and name, and the result comes back as an untyped Object.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class MeasurementQueryCallable implements Callable {
    public final MeasurementServiceImpl host;
    public final zzn appMetadata;
    public final String origin;
    public final String name;

    public MeasurementQueryCallable(MeasurementServiceImpl service, zzn appMetadata, String origin, String name) {
        this.host = service;
        this.appMetadata = appMetadata;
        this.origin = origin;
        this.name = name;
    }

    @Override
    public final Object call() throws Exception {
        MeasurementServiceImpl.getCore(host).ensureInitialized();
        return MeasurementServiceImpl.getCore(host).getStore().queryEntries(appMetadata.OooOoO, origin, name);
    }
}
