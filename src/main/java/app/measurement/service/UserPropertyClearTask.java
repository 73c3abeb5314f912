/*
 * Runnable that passes one user property and its app info to the manager of a
 * MeasurementServiceImpl. The two manager calls run in order on the thread that runs it.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;

/** ユーザープロパティ 1 件をマネージャへ渡すバックグラウンド Runnable */
public final class UserPropertyClearTask implements Runnable {

    public final MeasurementServiceImpl service;
    public final zzjn  property;
    public final zzn appInfo;

    public UserPropertyClearTask(MeasurementServiceImpl service, zzjn property, zzn appInfo) {
        this.service  = service;
        this.property = property;
        this.appInfo  = appInfo;
    }

    /**
     * The manager must be initialized before storing the property for appInfo. Both calls run in
     * order on this thread.
     */
    @Override
    public void run() {

        // The manager is fetched through the static accessor before each call; nothing is cached
        // between the two calls.
        MeasurementServiceImpl ma = service;

        /* 1. マネージャの初期化を確認 */
        MeasurementServiceImpl.getManager(ma).ensureInitialized();

        /* 2. プロパティ値を渡す */
        MeasurementServiceImpl.getManager(ma).storeUserProperty(property, appInfo);
    }
}
