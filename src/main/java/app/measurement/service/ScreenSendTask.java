/*
 * Runnable that reports the current screen, or the lack of one, to the remote measurement service
 * along with the app's package name, then schedules an upload. With a null screenInfo it sends id
 * 0 and a null name and class. Otherwise it sends the ScreenInfo's screenId, screenName and
 * screenClass.
 */
package app.measurement.service;

import android.os.RemoteException;

public final class ScreenSendTask implements Runnable {

    /** このバックグラウンド処理が所属するサービス */
    public final MeasurementServiceClient service;

    /** 送信すべきスクリーン情報（null も許可） */
    public final ScreenInfo screenInfo;

    public ScreenSendTask(MeasurementServiceClient service, ScreenInfo screenInfo) {
        this.service      = service;
        this.screenInfo  = screenInfo;
    }

    /**
     * Runnable の本体：
     *  • 1) サービス取得 → null チェック&ログ
     *  • 2) screenInfo の有無で送信内容を分岐
     *  • 3) 失敗時はエラーログ
     */
    @Override
    public void run() {
        /* リモートサービスを取得 */
        MeasurementServiceInterface remote =
                MeasurementServiceClient.getRemoteService(service);

        /* 1. null → エラーを記録して終了 */
        if (remote == null) {
            service.getLog()
                    .error()
                    .logMessage("Failed to send current screen to service");
            return;
        }

        /* 2. null‑safe 分岐 */
        try {
            if (screenInfo == null) {
                // These fixed values are what the service receives whenever this task was built
                // without a ScreenInfo.
                remote.setCurrentScreen(
                        0L,
                        null,
                        null,
                        service.getContext().getPackageName());
            } else {
                remote.setCurrentScreen(
                        screenInfo.screenId,
                        screenInfo.screenName,
                        screenInfo.screenClass,
                        service.getContext().getPackageName());
            }
            /* 3. 後続処理 */
            MeasurementServiceClient.scheduleUploadFor(service);

        } catch (RemoteException e) {
            // scheduleUploadFor sits inside the try, so a RemoteException from setCurrentScreen
            // skips the upload, just as a missing service does.
            service.getLog()
                    .error()
                    .logWithArg("Failed to send current screen to the service", e);
        }
    }
}
