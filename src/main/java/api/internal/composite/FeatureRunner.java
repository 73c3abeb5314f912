/*
 * Listener registration call whose execution hands the client and task source to the consumer that
 * Registrations.Methods.forListener returns for the stored methods object. Features, the
 * feature-check flag and the listener holder go to the ListenerRegistration base.
 */
package api.internal.composite;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class FeatureRunner extends ListenerRegistration {
    public final Registrations.Methods listener2;

    public FeatureRunner(Registrations.Methods listener2, ListenerHolder listenerHolder,
            Feature[] features, boolean checkFeatures) {
        super(listenerHolder, features, checkFeatures);
        this.listener2 = listener2;
    }

    @Override
    public final void doExecute(ApiClient client, TaskCompletionSource taskSource) throws RemoteException {
        ((Registrations.Methods) null).forListener(listener2).accept(client, taskSource);
    }
}
