/*
 * Call that carries features and a relay flag for its ApiCall base and, when executed, passes the
 * client and task source straight to the remote call held by the builder it was created from.
 */
package api.internal.composite;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Call that forwards its execution to the remote call held by its builder.
 */
public final class ScopedOperation extends ApiCall {
    public final ApiCall.Builder listener;
    public ScopedOperation(ApiCall.Builder builder, Feature[] featureArr, boolean runRelayed) {
        super(featureArr, runRelayed, null);
        this.listener = builder;
    }

    @Override
    public final void doExecute(ApiClient client, TaskCompletionSource taskSource) throws RemoteException {
        // The consumer is read from the builder at execution time, not at construction.
        ApiCall.Builder.getRemoteCall(listener).accept(client, taskSource);
    }
}
