package api.internal.composite;

import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.annotation.KeepForSdk;

import thirdparty.play.services.gms.common.api.client.ApiClient;
import com.google.android.gms.common.internal.Preconditions;
import java.util.function.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Remote operation with optional required features. features may be null, which is the case with
 * the no-arg constructor.
 */
@KeepForSdk
public abstract class ApiCall<A extends ApiClient, ResultT> {
    public final Feature[] features;
    public final boolean checkFeatures;

    /**
     * Creates a call without required features and without the feature check.
     */
    @Deprecated
    @KeepForSdk
    public ApiCall() {
        features = null;
        checkFeatures = false;
    }

    @KeepForSdk
    public ApiCall(Feature[] features, boolean checkFeatures) {
        this.features = features;
        this.checkFeatures = checkFeatures;
    }

    /**
     * access is ignored. It only selects this overload.
     */
    public ApiCall(Feature[] features, boolean checkFeatures, BuilderAccess access) {
        this(features, checkFeatures);
    }

    @KeepForSdk
    public static <A extends ApiClient, ResultT> Builder<A, ResultT> builder()  {
        // A null access is fine: the Builder overload taking it ignores it.
        return new Builder<>(null);
    }

    @KeepForSdk
    public boolean getCheckFeatures() {
        return checkFeatures;
    }

    @Nullable
    public final Feature[] getFeatures() {
        return features;
    }

    /**
     * Performs the remote operation with the client specified.
     */
    @KeepForSdk
    public abstract void doExecute(A client, TaskCompletionSource<ResultT> taskSource) throws RemoteException;

    /**
     * Builder that creates an {@link ApiCall} from a functional remote call.
     */
    @KeepForSdk
    public static class Builder<A extends ApiClient, ResultT> {
        public ThrowingBiConsumer<A, TaskCompletionSource<ResultT>> remoteCall;
        public Feature[] features;
        /**
         * Defaults to true here, while the no-arg ApiCall constructor gives false.
         */
        public boolean checkFeatures = true;

        public Builder() {
        }

        public static ThrowingBiConsumer getRemoteCall(Builder builder) {
            return builder.remoteCall;
        }

        @KeepForSdk
        public ApiCall<A, ResultT> build() {
            // A remote call must be set via setRemoteCall or setExecutor before build.
            Preconditions.checkArgument(this.remoteCall != null, "execute parameter required");
            // The builder itself is passed along, so its remote call is read through
            // getRemoteCall.
            return new ScopedOperation(this, this.features, this.checkFeatures);
        }

        /**
         * Sets the remote call from a {@link BiConsumer}.
         */
        @Deprecated
        @KeepForSdk
        public Builder<A, ResultT> setExecutor(
                BiConsumer<A, TaskCompletionSource<ResultT>> executor) {
            // Wraps the BiConsumer as a ThrowingBiConsumer. Both setters write remoteCall, so the
            // last one called wins.
            this.remoteCall = (a, taskArg) -> {
                executor.accept(a, taskArg);
            };
            return this;
        }

        /**
         * Sets a call to execute the remote call specified.
         */
        @KeepForSdk
        public Builder<A, ResultT> setRemoteCall(ThrowingBiConsumer<A, TaskCompletionSource<ResultT>> remoteCall) {
            this.remoteCall = remoteCall;
            return this;
        }

        /**
         * Specifies if the feature check should be done before executing the ApiCall. If not
         * specified then it defaults to checking.
         */
        @KeepForSdk
        public Builder<A, ResultT> setCheckFeatures(boolean checkFeatures) {
            this.checkFeatures = checkFeatures;
            return this;
        }

        /**
         * Sets the features required by this call.
         */
        @KeepForSdk
        public Builder<A, ResultT> setFeatures(Feature... features) {
            // The array is stored as passed. Later changes to it by the caller are visible to the
            // built call.
            this.features = features;
            return this;
        }

        public Builder(BuilderAccess access) {
            this();
        }
    }
}
