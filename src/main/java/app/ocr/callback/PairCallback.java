/*
 * Listener that receives a single TextPair result value.
 */
package app.ocr.callback;

import app.ocr.model.TextPair;

public interface PairCallback {
    void onResult(TextPair value);
}
