/*
 * Listener for a bare failure, or an error code with reason.
 */
package app.ocr.callback;

public interface FailureCallback {
    void onFailure();

    void onError(String errorCode, String reason);
}
