package app.camera.pipeline.core.record;

/**
 * default enable single record && schedule auto stop record.
 */
public interface RecordController extends StopListenable, CancelRecordable {

    boolean isRecording();

    RecordController addStopListener(StopListener listener);

    /**
     * add only record callback, it will be called once when we start an asynchronous record task.
     * even if there is no on-going record.
     */
    RecordController addRecordListener(RecordListener listener);

    CancelRecordable cancelRecord();

    /**
     * Returns a StopListenable so a stop listener can be chained; nothing is stopped without a
     * running recording.
     */
    StopListenable stopRecord();

    @Override
    CancelRecordable awaitCancelResult(CancelListener listener);
}
