/*
 * Runnable that sends a zzq request to the remote measurement service, choosing one of three calls
 * from its fields, and then schedules an upload. sendPending takes priority: it passes the
 * request, or null when nullRequest is set, to the client's sendPendingEvents together with
 * appInfo. Otherwise property.OooOoO decides between the call that takes appInfo and the call that
 * does not. With no service, the data is dropped after a log entry.
 */
package app.measurement.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

/** 条件付きユーザープロパティをリモートサービスへ送るバックグラウンド Runnable */
public final class ConditionalPropertySendTask implements Runnable {

    public final MeasurementServiceClient service;
    public final boolean            sendPending;
    public final boolean            nullRequest;
    public final zzq                request;
    public final zzn                appInfo;
    public final zzq                property;

    public ConditionalPropertySendTask(MeasurementServiceClient service,
                            boolean sendPending,
                            boolean nullRequest,
                            zzq request,
                            zzn appInfo,
                            zzq property) {
        this.service       = service;
        this.sendPending   = sendPending;
        this.nullRequest   = nullRequest;
        this.request       = request;
        this.appInfo      = appInfo;
        this.property      = property;
    }

    @Override
    public void run() {

        /* ===== 1) リモートサービス取得 ===== */
        MeasurementServiceInterface remote =
                MeasurementServiceClient.getRemoteService(service);

        // This return skips scheduleUploadFor, whereas a RemoteException below is logged and the
        // upload is still scheduled.
        if (remote == null) {
            service.getLog()
                    .error()
                    .logMessage("Discarding data. Failed to send conditional user property to service");
            return;
        }

        /* ===== 2) 条件付きユーザープロパティ送信 ===== */
        try {
            if (sendPending) {
                service.sendPendingEvents(
                        remote,
                        nullRequest ? null : request,
                        appInfo);
            } else if (TextUtils.isEmpty(property.OooOoO)) {
                remote.setConditionalUserProperty(request,
                        appInfo);
            } else {
                remote.setConditionalUserPropertyWithoutApp(request);
            }
        } catch (RemoteException ex) {
            service.getLog()
                    .error()
                    .logWithArg("Failed to send conditional user property to the service", ex);
        }

        /* ===== 3) 後続処理 ===== */
        MeasurementServiceClient.scheduleUploadFor(service);
    }
}
