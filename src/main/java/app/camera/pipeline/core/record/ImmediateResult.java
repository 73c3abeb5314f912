/*
 * ResultSource that already holds its RecordResult, so get() returns at once without blocking. The
 * static helpers build one from a success flag, a reason config and a message.
 */
package app.camera.pipeline.core.record;

import camera.recording.config.RecordConfig;

public class ImmediateResult implements ResultSource<RecordResult> {
    private RecordResult value;

    public ImmediateResult(RecordResult value) {
        this.value = value;
    }

    @Override
    public RecordResult get() {
        return this.value;
    }

    /**
     * Failed result with no reason and no message, as RecordResult.of(false, null, null) builds
     * it.
     */
    public static ResultSource<RecordResult> empty() {
        return ImmediateResult.create(false, null, null);
    }

    public static ResultSource<RecordResult> create(boolean success, RecordConfig reason, String message) {
        return new ImmediateResult(RecordResult.of(success, reason, message));
    }

    public static ResultSource<RecordResult> createSuccess(RecordConfig reason, String message) {
        return ImmediateResult.create(true, reason, message);
    }
}
