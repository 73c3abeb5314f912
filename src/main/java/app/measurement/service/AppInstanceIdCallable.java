/*
 * Callable that makes sure the service's manager is initialized, then returns whatever the
 * manager's storage finds for the app id read from appInfo.OooOoO. The Object result is the value
 * of queryByAppId, passed through unchanged.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

/** アプリ ID でストレージを照会し、その結果を返す Callable。 */
public final class AppInstanceIdCallable implements Callable<Object> {

    public final MeasurementServiceImpl service;
    public final zzn appInfo;

    public AppInstanceIdCallable(MeasurementServiceImpl service, zzn appInfo) {
        this.service   = service;
        this.appInfo  = appInfo;
    }

    @Override
    public Object call() throws Exception {

        /* 1. マネージャの初期化を確認 */
        MeasurementServiceImpl.getManager(service).ensureInitialized();
        /* 2. アプリ ID で照会した結果を返す */
        return MeasurementServiceImpl
                .getManager(service)
                .getStorage()
                .queryByAppId(appInfo.OooOoO);
    }
}
