/*
 * Reports a success flag, a TextPair and an untyped extra object.
 */
package app.ocr.callback;

import app.ocr.model.TextPair;

public interface StatusCallback {
    void onStatus(boolean success, TextPair info, Object extra);
}
