/*
 * Receives connection events, plus failures tagged with the failing API and whether it is
 * auto-managed.
 */
package api.internal.composite;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureHandler extends api.internal.composite.ApiClient.ConnectionCallbacks {
    void handleFailure(ConnectionResult result, libs.play.services.core.common.api.Api<?> apiClient, boolean autoManage);
}
