/*
 * A Runnable that runs ensureInitialized on the service's core and then passes the captured user
 * property and app metadata to applyUserProperty. Note that the constructor takes the property
 * before the metadata, the reverse of the field order.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;

public final class UserPropertyTask implements Runnable {
    public final MeasurementServiceImpl host;
    public final zzn  appMetadata;
    public final zzjn userProperty;

    public UserPropertyTask(MeasurementServiceImpl service, zzjn userProperty, zzn appMetadata) {
        this.host = service;
        this.userProperty = userProperty;
        this.appMetadata = appMetadata;
    }

    @Override
    public final void run() {
        MeasurementServiceImpl.getCore(this.host).ensureInitialized();
        MeasurementServiceImpl.getCore(this.host).applyUserProperty(this.userProperty, this.appMetadata);
    }
}
