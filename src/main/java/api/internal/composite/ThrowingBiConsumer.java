package api.internal.composite;

import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Lets remote-call lambdas throw RemoteException, which a plain BiConsumer cannot.
 */
@KeepForSdk
public interface ThrowingBiConsumer<A, B> {
    /**
     * Accepts two parameters and may throw a RemoteException.
     */
    @KeepForSdk
    void accept(A remoteClient, B notifier) throws RemoteException;
}
