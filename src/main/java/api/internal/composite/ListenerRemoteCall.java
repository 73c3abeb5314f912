/*
 * Base for a remote operation that refers to a listener only by its ListenerKey; subclasses
 * implement doExecute to act on the client and complete a Boolean task.
 */
package api.internal.composite;

import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.tasks.TaskCompletionSource;

@KeepForSdk
public abstract class ListenerRemoteCall<A extends ApiClient, L> {
    public final ListenerHolder.ListenerKey<L> listener;

    @KeepForSdk
    public ListenerRemoteCall(ListenerHolder.ListenerKey<L> listenerKey) {
        this.listener = listenerKey;
    }

    @KeepForSdk
    public ListenerHolder.ListenerKey<L> getListenerKey() {
        return this.listener;
    }

    /**
     * The Boolean result can be turned into a Void task with ResultUtils.toVoidTask.
     */
    @KeepForSdk
    public abstract void doExecute(A client, TaskCompletionSource<Boolean> taskSource) throws RemoteException;
}
