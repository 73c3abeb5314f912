/*
 * Runnable that makes sure the service's manager is initialized, then hands the zzq request and
 * appInfo to its handleConditionalUserProperty. Unlike the client-side tasks, it makes no remote
 * call and schedules no upload.
 */
package app.measurement.service;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

/** 条件付きユーザープロパティをマネージャへ渡すバックグラウンド Runnable */
public final class ServiceCallTask implements Runnable {

    public final MeasurementServiceImpl service;

    public final zzq request;
    public final zzn appInfo;

    public ServiceCallTask(MeasurementServiceImpl service,
                           zzq request,
                           zzn appInfo) {
        this.service = service;
        this.request  = request;
        this.appInfo  = appInfo;
    }

    @Override
    public void run() {
        /* 1) マネージャの初期化を確認 */
        MeasurementServiceImpl.getManager(service)
                .ensureInitialized();

        /* 2) 条件付きユーザープロパティ + アプリ情報を渡す */
        MeasurementServiceImpl.getManager(service)
                .handleConditionalUserProperty(request, appInfo);
    }
}
