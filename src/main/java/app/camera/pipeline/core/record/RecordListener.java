/*
 * Callback that receives the RecordResult of a started recording.
 */
package app.camera.pipeline.core.record;

public interface RecordListener {

    void onRecordResult(RecordResult result);
}
