package app.camera.pipeline.core.record;

/**
 * Returned from cancelRecord so a cancel listener can be chained.
 */
public interface CancelRecordable {

    /**
     * add cancel record listener, it will be called once when we cancel an on-going record task.
     */
    CancelRecordable awaitCancelResult(CancelListener listener);
}
