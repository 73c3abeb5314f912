/*
 * Receives three booleans at once: autofocus, predict and crop flags.
 */
package app.ocr.callback;

public interface FlagCallback {
    void onFlags(boolean autofocus, boolean predict, boolean crop);
}
