/*
 * Runnable that asks the remote measurement service for the app instance id and puts the reply
 * into a shared AtomicReference. A non-null id is also cached in the event logger and in prefs,
 * and then an upload is scheduled. All of this runs while holding the reference's monitor. The
 * finally block calls notify on that monitor, so a thread waiting on the same reference is woken
 * whether the call succeeded, failed or found no service.
 */
package app.measurement.service;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.atomic.AtomicReference;

/**
 * アプリインスタンス ID をリモートサービスから取得し、resultHolder に格納して
 * 待機中の呼び出し元へ通知する。
 */
public final class AppInstanceIdTask implements Runnable {

    public final MeasurementServiceClient service;
    /**
     * Shared with the waiting caller; its monitor is both the lock for this work and the wake-up
     * signal.
     */
    public final AtomicReference resultHolder;
    public final zzn appInfo;

    public AppInstanceIdTask(MeasurementServiceClient service,
                             AtomicReference resultHolder,
                             zzn appInfo) {
        this.service = service;
        this.resultHolder = resultHolder;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        synchronized (resultHolder) {
            try {
                MeasurementServiceInterface remote =
                        MeasurementServiceClient.getRemoteService(service);
                // With no service the holder keeps its earlier value, and the return still passes
                // through finally, so the waiter is notified.
                if (remote == null) {
                    service.getLog()
                            .error()
                            .logMessage("Failed to get app instance id");
                    return;
                }
                /* 1. 取得 */
                resultHolder.set(remote.getAppInstanceId(appInfo));
                /* 2. 取得した ID を保存 */
                String instanceId = (String) resultHolder.get();
                // A null reply is still stored in the holder, but it is not cached, and the upload
                // is still scheduled.
                if (instanceId != null) {
                    service.getEventLogger().cacheAppInstanceId(instanceId);
                    service.getPrefs().appInstanceId.set(instanceId);
                }
                /* 3. 後続処理 */
                MeasurementServiceClient.scheduleUploadFor(service);
            } catch (RemoteException e) {
                service.getLog()
                        .error()
                        .logWithArg("Failed to get app instance id", e);
            } finally {
                /* 4. 呼び出し元に結果が来たことを通知 */
                resultHolder.notify();
            }
        }
    }
}
