/*
 * Remote call for a listener key whose execution passes the client and task source to the consumer
 * that Registrations.Methods.forCallback returns for the stored methods object; the key goes to
 * the ListenerRemoteCall base.
 */
package api.internal.composite;

import android.os.RemoteException;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ListenerRunner extends ListenerRemoteCall {
    public final Registrations.Methods listener3;

    public ListenerRunner(Registrations.Methods listener3, ListenerHolder.ListenerKey listenerKey) {
        super(listenerKey);
        this.listener3 = listener3;
    }

    @Override
    public final void doExecute(ApiClient client, TaskCompletionSource taskSource) throws RemoteException {
        ((Registrations.Methods) null).forCallback(listener3).accept(client, taskSource);
    }
}
