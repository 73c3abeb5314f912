/*
 * Runnable that passes appInfo to the remote service's sendMeasurementEnabled. It schedules an
 * upload only when that call returns normally. A missing service and a RemoteException both log an
 * error and end the task with no upload.
 */
package app.measurement.service;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

/** measurementEnabled をリモートサービスへ送るバックグラウンド Runnable。 */
public final class MeasurementEnabledTask implements Runnable {

    public final MeasurementServiceClient service;
    public final zzn appInfo;

    public MeasurementEnabledTask(MeasurementServiceClient service, zzn appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        /* ===== 1) リモートサービス取得 ===== */
        MeasurementServiceInterface remote =
                MeasurementServiceClient.getRemoteService(service);

        /* 取れなかった → エラー記録して終了 */
        if (remote == null) {
            service.getLog()
                    .error()
                    .logMessage("Failed to send measurementEnabled to service");
            return;
        }

        /* ===== 2) RPC 呼び出し ===== */
        try {
            remote.sendMeasurementEnabled(appInfo);
        } catch (RemoteException e) {
            service.getLog()
                    .error()
                    .logWithArg("Failed to send measurementEnabled to the service", e);
            // This return is what keeps a failed call from reaching scheduleUploadFor;
            // ResetDataTask, by contrast, still schedules after its failure.
            return;
        }

        /* ===== 3) 後続処理 ===== */
        MeasurementServiceClient.scheduleUploadFor(service);
    }
}
