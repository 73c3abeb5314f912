/*
 * Callback pair for one request's outcome; ResultBus calls exactly one of the two methods for each
 * result, chosen by its code.
 */
package app.core.base.ui.listener;

import app.net.request.ApiResult;

/**
 * Receives the outcome of one request sent through HttpManager, on the main thread: errcode 0
 * goes to onSuccess, any other code (server errcode or local failure) to onError.
 */
public interface ResultListener {

    void onSuccess(ApiResult result);

    void onError(ApiResult result);
}
