/*
 * Combines the record, cancel and stop listeners with a progress hook, all with empty bodies, so
 * subclasses override only what they need.
 */
package app.camera.pipeline.core.record;

public abstract class RecordCallback implements CancelListener, RecordListener, StopListener {

    public void onRecordResult(RecordResult result) {
    }

    public void onCancelResult(RecordResult result) {
    }

    public void onStopResult(RecordResult result) {
    }

    public void onProgress(int tick) {
    }
}
