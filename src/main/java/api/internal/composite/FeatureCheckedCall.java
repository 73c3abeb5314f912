package api.internal.composite;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

/**
 * Call that declares the features it requires and whether it can run for a given key.
 */
public abstract class FeatureCheckedCall extends RegistrationBase {

    public FeatureCheckedCall(int methodKey) {
        super(methodKey);
    }

    /**
     * Decides per key whether the call may run. getRequiredFeatures may return null.
     */
    public abstract boolean canRun(
            ApiManager.Key<?> key);

    @Nullable
    public abstract Feature[] getRequiredFeatures(
            ApiManager.Key<?> key);
}
