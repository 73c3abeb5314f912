/*
 * A Runnable that applies the captured app metadata to the service's core, calling
 * ensureInitialized first so the apply step runs only after that check.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzn;

public final class AppMetadataTask implements Runnable {
    public final MeasurementServiceImpl host;
    public final zzn appMetadata;

    public AppMetadataTask(MeasurementServiceImpl service, zzn appMetadata) {
        this.host = service;
        this.appMetadata = appMetadata;
    }

    @Override
    public final void run() {
        MeasurementServiceImpl.getCore(this.host).ensureInitialized();
        MeasurementServiceImpl.getCore(this.host).applyAppMetadata(this.appMetadata);
    }
}
