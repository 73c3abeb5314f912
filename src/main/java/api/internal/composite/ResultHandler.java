/*
 * Bundles a ResultTransform, the Handler meant to receive its result and a weak reference to the
 * owning ApiClient, all exposed through static accessors. releaseResult frees a result that holds
 * resources.
 */
package api.internal.composite;

import android.os.Handler;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultTransform;

import java.lang.ref.WeakReference;

/** A result transform of an API client: the transform, where its result goes, the client it belongs to. */
public final class ResultHandler {
    public final ResultTransform transform;
    public final Handler handler;
    public final WeakReference<ApiClient> clientRef;

    public ResultHandler(ResultTransform transform, Handler handler, ApiClient client) {
        this.transform = transform;
        this.handler = handler;
        // The reference is weak, so this holder does not keep the client alive; get() returns null
        // once the client is collected.
        this.clientRef = new WeakReference<>(client);
    }

    public static ResultTransform getTransform(ResultHandler resultHandler) {
        return resultHandler.transform;
    }

    public static Handler getHandler(ResultHandler resultHandler) {
        return resultHandler.handler;
    }

    public static WeakReference<ApiClient> getClientRef(ResultHandler resultHandler) {
        return resultHandler.clientRef;
    }

    /** A result that holds resources lets them go once transformed. */
    public static void releaseResult(ResultHandler resultHandler, Result result) {
        // A result that is not Releasable is left alone, and the resultHandler argument is not
        // used.
        if (result instanceof Releasable) {
            ((Releasable) result).release();
        }
    }
}
