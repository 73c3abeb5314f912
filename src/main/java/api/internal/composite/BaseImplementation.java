/*
 * ApiMethodImpl is a BasePendingResult tied to one API key. run hands the client to doExecute and
 * turns a RemoteException into a failed Status. setFailedResult builds the failure through
 * createFailedResult. A status listener tells the removal listener when the result arrives, which
 * is how ApiManager drops the call from its set.
 */
package api.internal.composite;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import libs.play.services.core.common.api.Api;

/** API calls whose result comes as a pending result. */
public final class BaseImplementation {

    /** One call on an API's client: run against the client, its result or failure set once. */
    public abstract static class ApiMethodImpl<R extends Result, A extends Api.BaseClient> extends BasePendingResult<R> {
        public final Api.ApiKey<?> apiKey;
        public ResultRemovalListener removalListener;

        public ApiMethodImpl(Api.ApiKey<?> apiKey, Looper looper) {
            super(looper);
            this.apiKey = apiKey;
            // The listener reads removalListener when the status arrives, not at construction, so
            // a listener set later by track is still told. If none was set, nothing happens.
            addStatusListener(status -> {
                if (removalListener != null) {
                    removalListener.removeResult(this);
                }
            });
        }

        public final Api.ApiKey<?> getApiKey() {
            return apiKey;
        }

        /** Told when the result is set, so a tracker can let go of this call. */
        public final void setResultRemovalListener(ResultRemovalListener listener) {
            this.removalListener = listener;
        }

        public abstract void doExecute(A client) throws RemoteException;

        public final void run(A client) {
            // Only RemoteException is caught; any other exception from doExecute reaches the
            // caller of run.
            try {
                doExecute(client);
            } catch (RemoteException e) {
                // The failure carries status code 8 and the exception's localized message.
                setFailedResult(new Status(8, e.getLocalizedMessage(), null));
            }
        }

        public final void setFailedResult(Status status) {
            setResult(createFailedResult(status));
        }
    }
}
