/*
 * Contract for a recorder whose start, cancel and stop calls return a ResultSource instead of a
 * RecordResult.
 */
package app.camera.pipeline.core.record;

import camera.recording.config.RecordConfig;

/**
 * asynchronous camera record interface
 */
public interface CameraRecorder {

    boolean isRecording();

    ResultSource<RecordResult> startRecord(RecordConfig config, String fileName);

    ResultSource<RecordResult> cancelRecord();

    ResultSource<RecordResult> stopRecord();
}
