package app.camera.pipeline.core.record;

/**
 * Returned from stopRecord so a stop listener can be chained.
 */
public interface StopListenable {

    /**
     * add stop record listener, it will be called once when we stop an on-going record task.
     * It will not add listener when call this method if there no on-going record.
     */
    StopListenable addStopListener(StopListener listener);
}
