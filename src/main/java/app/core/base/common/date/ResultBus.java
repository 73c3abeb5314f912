/*
 * Routes each request result to its listener on the main thread, through a lazily created
 * singleton that owns a main-looper Handler.
 */
package app.core.base.common.date;

import android.os.Handler;
import android.os.Looper;

import app.core.base.ui.listener.ResultListener;
import app.net.request.ApiResult;

/**
 * Hands a request's result to its listener on the main thread: errcode 0 to onSuccess, any other
 * code to onError.
 */
public class ResultBus {

    public static ResultBus instance;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ResultBus getInstance() {
        if (instance == null) {
            instance = new ResultBus();
        }
        return instance;
    }

    public void dispatch(final ResultListener listener, final ApiResult result) {
        // On the main thread the listener runs before dispatch returns; from any other thread the
        // delivery is posted and runs later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(listener, result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(listener, result);
                }
            });
        }
    }

    private void deliver(ResultListener listener, ApiResult result) {
        // Only CODE_0 counts as success; every other code, including unknown ones, goes to
        // onError.
        if (result.getCode() == ApiResult.CODE_0) {
            listener.onSuccess(result);
        } else {
            listener.onError(result);
        }
    }
}
