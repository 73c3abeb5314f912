package api.internal.composite;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import com.google.android.gms.common.internal.IAccountAccessor;

/**
 * Interface to implement on objects which consume results from SignInClient connections.
 */
@WorkerThread
public interface SignInCallbacks {
    /**
     * Callback for a successful sign-in call.
     * @param accountAccessor Account accessor from the resolved account response.
     * @param scopes the scopes taken from the client settings.
     */
    void onSuccess(
    IAccountAccessor accountAccessor, Set<Scope> scopes);

    /**
     * Callback for an unsuccessful sign-in call.
     * @param connectionResult the result of the connection attempt.
     */
    void onFailure(
    ConnectionResult connectionResult);
}
