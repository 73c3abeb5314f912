/*
 * Base for an operation tied to a listener held in a ListenerHolder, with optional required
 * features and a feature-check flag. Subclasses implement doExecute to run the operation against a
 * client and complete a Void task, while the key and clear methods delegate to the holder.
 */
package api.internal.composite;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.annotation.KeepForSdk;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.tasks.TaskCompletionSource;

@KeepForSdk
public abstract class ListenerRegistration<A extends ApiClient, L> {
    public final ListenerHolder<L> listener;
    public final Feature[] features;
    public final boolean checkFeatures;

    @KeepForSdk
    public ListenerRegistration(ListenerHolder<L> listenerHolder) {
        // Without a features argument there are no required features and the feature check is off.
        this.listener = listenerHolder;
        this.features = null;
        this.checkFeatures = false;
    }

    @KeepForSdk
    public ListenerRegistration(ListenerHolder<L> listenerHolder,
                                   Feature[] features, boolean checkFeatures) {
        this.listener = listenerHolder;
        this.features = features;
        this.checkFeatures = checkFeatures;
    }

    @KeepForSdk
    public void clearListener() {
        listener.clear();
    }

    @KeepForSdk
    public ListenerHolder.ListenerKey<L> getListenerKey() {
        return listener.getListenerKey();
    }

    /**
     * Implementations complete taskSource to report the outcome; a RemoteException may propagate
     * to the caller.
     */
    @KeepForSdk
    public abstract void doExecute(A client, TaskCompletionSource<Void> taskSource) throws RemoteException;

    @Nullable
    @KeepForSdk
    public Feature[] getFeatures() {
        return features;
    }

    public final boolean getCheckFeatures() {
        return checkFeatures;
    }
}
