/*
 * Runnable that fetches user properties from the remote measurement service by package name and
 * origin. It converts the reply with ScaleMode.toBundle and hands a Bundle to the callback through
 * the client's result dispatcher. The dispatch sits in finally, so the callback gets a Bundle
 * whether the fetch succeeded, the service was missing or a RemoteException was thrown. On success
 * it gets the converted result; otherwise it gets the empty Bundle created first.
 */
package app.measurement.service;

import measurement.flags.ResultCallback;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzn;

/** リモートサービスからユーザープロパティを取得し、callback へ渡すバックグラウンド Runnable */
public final class UserPropertiesFetchTask implements Runnable {

    public final MeasurementServiceClient service;
    public final String packageName;
    public final String origin;
    public final boolean includeInternal;
    public final zzn appInfo;
    public final ResultCallback callback;

    public UserPropertiesFetchTask(MeasurementServiceClient service,
                                   String packageName,
                                   String origin,
                                   boolean includeInternal,
                                   zzn appInfo,
                                   ResultCallback callback) {
        this.service = service;
        this.packageName = packageName;
        this.origin = origin;
        this.includeInternal = includeInternal;
        this.appInfo = appInfo;
        this.callback = callback;
    }

    /** Bundle を作成しサービスで結果を取得、コールバックに渡す。 */
    @Override
    public void run() {
        // Starts empty, so a failed fetch still dispatches a Bundle rather than null.
        Bundle result = new Bundle();

        try {
            /* 0. リモートサービスを取得 */
            MeasurementServiceInterface remote =
                    MeasurementServiceClient.getRemoteService(service);

            /* 1. 取れなければエラー記録して終了 */
            if (remote == null) {
                service.getLog()
                        .error()
                        .logWithArgs2("Failed to get user properties",
                                packageName, origin);
                // The return still runs the finally block, so the callback gets the empty Bundle
                // and no upload is scheduled.
                return;
            }

            /* 2. ユーザープロパティ取得 RPC */
            result = ScaleMode.toBundle(
                    remote.getUserProperties(packageName, origin,
                            includeInternal, appInfo));

            /* 3. 後続処理 */
            MeasurementServiceClient.scheduleUploadFor(service);

        } catch (RemoteException e) {
            /* 4. 失敗時のログ */
            service.getLog()
                    .error()
                    .logWithArgs2("Failed to get user properties",
                            packageName, e);
        } finally {
            /* 5. コールバックへ結果を渡す */
            service.getResultDispatcher()
                    .sendBundle(callback, result);
        }
    }
}
