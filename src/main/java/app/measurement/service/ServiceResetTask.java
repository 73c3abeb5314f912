/*
 * Runnable that makes sure the service's manager is initialized, then passes appInfo to its
 * resetAppData. It makes no remote call and schedules no upload.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzn;

/** アプリ情報をマネージャへ渡すバックグラウンド Runnable */
public final class ServiceResetTask implements Runnable {

    public final MeasurementServiceImpl service;

    public final zzn appInfo;

    public ServiceResetTask(MeasurementServiceImpl service, zzn appInfo) {
        this.service = service;
        this.appInfo  = appInfo;
    }

    @Override
    public void run() {
        /* 1. マネージャの初期化を確認 */
        MeasurementServiceImpl.getManager(service).ensureInitialized();

        /* 2. アプリ情報を渡す */
        MeasurementServiceImpl.getManager(service).resetAppData(appInfo);
    }
}
