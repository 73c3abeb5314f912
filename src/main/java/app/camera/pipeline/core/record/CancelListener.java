/*
 * Callback that receives the RecordResult of a cancelled recording.
 */
package app.camera.pipeline.core.record;

public interface CancelListener {

    void onCancelResult(RecordResult result);
}
