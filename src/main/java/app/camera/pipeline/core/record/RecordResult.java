/*
 * Mutable outcome of a record operation: a success flag, a message and a RecordConfig stored as
 * the reason. Each setter returns this so the factories can chain them. of sets all three fields;
 * empty gives a failure with no details and ofSuccess gives a success.
 */
package app.camera.pipeline.core.record;

import camera.recording.config.RecordConfig;

public class RecordResult {
    private boolean success;
    private String message;
    /**
     * Holds the config the recording used; WeRecordController reads the auto-stop duration and the
     * RecordCallback from it.
     */
    private RecordConfig reason;

    public RecordResult setReason(RecordConfig config) {
        this.reason = config;
        return this;
    }

    public RecordConfig getReason() {
        return this.reason;
    }

    public RecordResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public RecordResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return this.message;
    }

    public static RecordResult empty() {
        return RecordResult.of(false, null, null);
    }

    public static RecordResult ofSuccess(RecordConfig reason, String message) {
        return RecordResult.of(true, reason, message);
    }

    public static RecordResult of(boolean success, RecordConfig reason, String message) {
        return new RecordResult()
                .setSuccess(success)
                .setReason(reason)
                .setMessage(message);
    }
}
