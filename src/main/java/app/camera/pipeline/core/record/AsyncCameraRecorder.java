/*
 * Wraps another CameraRecorder so that start, cancel and stop run on a supplied executor instead
 * of on the caller's thread. Each of these calls builds a FutureTask that calls the wrapped
 * recorder and waits on its ResultSource. It submits that task and returns a FutureResult over it,
 * so the caller can get() the outcome later. isRecording is passed straight through without the
 * executor.
 */
package app.camera.pipeline.core.record;

import camera.recording.config.RecordConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public class AsyncCameraRecorder implements CameraRecorder {
    private static final String TAG = "WeAsyncCameraRecorder";

    private CameraRecorder recorder;
    private ExecutorService executor;

    public AsyncCameraRecorder(CameraRecorder recorder, ExecutorService executor) {
        this.recorder = recorder;
        this.executor = executor;
    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public ResultSource<RecordResult> startRecord(final RecordConfig config, final String fileName) {
        // The callable calls get() on the inner result, so an executor thread waits for the
        // wrapped recorder's outcome, and the returned task completes only after that.
        FutureTask<RecordResult> task = new FutureTask<>(new Callable<RecordResult>() {
            @Override
            public RecordResult call() throws Exception {
                return recorder.startRecord(config, fileName).get();
            }
        });
        // FutureResult only holds the task, so creating it before submission is fine; its get()
        // blocks until the executor has run the task.
        ResultSource<RecordResult> result = new FutureResult<>(task);
        executor.submit(task);

        return result;
    }

    @Override
    public ResultSource<RecordResult> cancelRecord() {
        FutureTask<RecordResult> task = new FutureTask<>(new Callable<RecordResult>() {
            @Override
            public RecordResult call() throws Exception {
                return recorder.cancelRecord().get();
            }
        });
        executor.submit(task);

        return new FutureResult<>(task);
    }

    @Override
    public ResultSource<RecordResult> stopRecord() {
        FutureTask<RecordResult> task = new FutureTask<>(new Callable<RecordResult>() {
            @Override
            public RecordResult call() throws Exception {
                return recorder.stopRecord().get();
            }
        });
        executor.submit(task);

        return new FutureResult<>(task);
    }
}
