/*
 * Callback that receives the RecordResult of a stopped recording.
 */
package app.camera.pipeline.core.record;

public interface StopListener {

    void onStopResult(RecordResult result);
}
