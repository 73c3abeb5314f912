/*
 * Runnable that asks the remote service to reset data for appInfo and then schedules an upload. A
 * missing service logs and returns before any upload is scheduled. A RemoteException is only
 * logged, and the upload is still scheduled.
 */
package app.measurement.service;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

/** リモートサービス上のデータをリセットするバックグラウンド Runnable。 */
public final class ResetDataTask implements Runnable {

    public final MeasurementServiceClient service;

    public final zzn appInfo;

    public ResetDataTask(MeasurementServiceClient service, zzn appInfo) {
        this.service = service;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        /* 0. リモートサービスを取得 */
        MeasurementServiceInterface remote =
                MeasurementServiceClient.getRemoteService(service);

        /* 1. 取れなければエラー記録して終了 */
        if (remote == null) {
            service.getLog()
                    .error()
                    .logMessage("Failed to reset data on the service; null service");
            return;
        }

        /* 2. データリセット RPC を呼び出し */
        try {
            // Exceptions other than RemoteException are not caught here and propagate out of run
            // before scheduleUploadFor.
            remote.resetData(appInfo);
        } catch (RemoteException e) {
            /* 3. 失敗時のログ */
            service.getLog()
                    .error()
                    .logWithArg("Failed to reset data on the service", e);
        }

        /* 4. 後続処理 */
        MeasurementServiceClient.scheduleUploadFor(service);
    }
}
