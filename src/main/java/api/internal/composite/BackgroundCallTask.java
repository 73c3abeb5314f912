/*
 * Runs a result transform on a worker thread and hands its outcome to the helper's handler.
 * Message 0 carries the transformed result and message 1 carries a RuntimeException thrown by the
 * transform. Cleanup runs in either case.
 */
package api.internal.composite;

import android.os.Message;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.internal.PackageAccess;

public final class BackgroundCallTask implements Runnable {
    public final com.google.android.gms.common.api.Result request;
    public final ResultHandler helper;

    public BackgroundCallTask(ResultHandler helper, com.google.android.gms.common.api.Result pendingResult) {
        this.helper = helper;
        this.request = pendingResult;
    }

    @Override
    @WorkerThread
    public final void run() {
        try {
            // The flag is true only while the transform runs. The finally block clears it even
            // when the transform throws.
            PackageAccess.TRANSFORM_RUNNING.set(true);
            com.google.android.gms.common.api.PendingResult transformed = ResultHandler.getTransform(this.helper).onSuccess(this.request);
            Message msg = ResultHandler.getHandler(this.helper).obtainMessage(0, transformed);
            ResultHandler.getHandler(this.helper).sendMessage(msg);
        } catch (RuntimeException e) {
            ResultHandler.getHandler(this.helper).sendMessage(ResultHandler.getHandler(this.helper).obtainMessage(1, e));
            // The return still runs the finally block, so after a failure the request is still
            // released and the transform still unregistered.
            return;
        } finally {
            PackageAccess.TRANSFORM_RUNNING.set(false);
            ResultHandler.releaseResult(this.helper, this.request);
            // If the client reference yields null, unregistering is skipped.
            api.internal.composite.ApiClient googleApiClient = ResultHandler.getClientRef(this.helper).get();
            if (googleApiClient != null) {
                googleApiClient.unregisterTransform(this.helper);
            }
        }
    }
}
