/*
 * Coordinates a single recording. It waits for the start result, then runs a one-second progress
 * tick and an optional auto-stop timer on a dedicated HandlerThread. Listener registrations are
 * queued on a single-threaded record executor, so they run in submission order, after the
 * constructor's task has read the start result. stopRecord and cancelRecord wrap the recorder's
 * result in a FutureTask on the supplied executor and open a one-shot latch that releases waiting
 * stop and cancel listeners. Every notification goes through ThreadUtils.post, and the
 * RecordCallback taken from the start config is notified before the listener.
 */
package app.camera.pipeline.core.record;

import camera.log.CameraLog;
import camera.recording.config.RecordConfig;
import brilanix.util.ThreadUtils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WeRecordController implements RecordController {
    private static final String TAG = "WeRecordController";
    /**
     * Single thread whose tasks block on results and on the latch; they run strictly one after
     * another, so a task still waiting delays every task queued behind it.
     */
    private ExecutorService recordExecutor;
    /**
     * Period of the progress ticks and of the latch polling in awaitCancelResult, and also the
     * delay before the first tick.
     */
    private static final int POLL_INTERVAL_MS = 1000;

    /**
     * One-shot latch, counted down by the first stopRecord or cancelRecord that finds a recording
     * in progress; once open it stays open, so later waits return at once.
     */
    private CountDownLatch stopLatch = new CountDownLatch(1);

    private ResultSource<RecordResult> resultSource;
    private CameraRecorder recorder;
    private ExecutorService executor;
    /**
     * Assigned before the latch opens, so tasks released by the latch can see it; it stays null if
     * cancelRecord opened the latch instead.
     */
    private FutureTask<RecordResult> stopTask;
    private FutureTask<RecordResult> cancelTask;
    /**
     * Set from the start config inside an addRecordListener task; until then it is null and the
     * notifiers skip it.
     */
    private RecordCallback callback;

    private Handler handler;
    /**
     * Created by scheduleAutoStop; the progress ticks and the auto-stop timer both run on its
     * looper.
     */
    private HandlerThread autoStopThread;

    public WeRecordController(ResultSource<RecordResult> source, CameraRecorder recorder, ExecutorService executor) {
        this.resultSource = source;
        this.recorder = recorder;
        this.executor = executor;
        if (recordExecutor == null) {
            recordExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("BrilaNix-RecordThread");

                    return thread;
                }
            });
        }
        // Queued first, so it runs before any listener task. The timers start only for a non-null,
        // successful start result, and that result's reason config supplies the duration and the
        // callback.
        recordExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RecordResult recordResult = resultSource.get();
                if (recordResult != null && recordResult.isSuccess()) {
                    scheduleAutoStop(recordResult.getReason());
                }
            }
        });
    }

    @Override
    public boolean isRecording() {
        return this.recorder.isRecording();
    }

    @Override
    public RecordController addRecordListener(final RecordListener listener) {
        // The listener is notified even when the start result is null or failed; when the result
        // has a config, the callback is taken from it first so it also receives onRecordResult.
        recordExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RecordResult result = resultSource.get();
                if (result != null && result.getReason() != null) {
                    callback = result.getReason().getCamera();
                }
                notifyRecordListener(listener, result);
            }
        });

        return this;
    }

    @Override
    public CancelRecordable cancelRecord() {
        // Does nothing when no recording is in progress, which leaves cancelTask null and the
        // latch closed.
        if (this.recorder.isRecording()) {
            final ResultSource<RecordResult> result = this.recorder.cancelRecord();
            CameraLog.debug(TAG, "camera record is running & cancel record.");
            // The recorder's cancel runs here on the caller's thread; the FutureTask only waits
            // for its result on the executor, so the caller is not blocked.
            this.cancelTask = new FutureTask<>(new Callable<RecordResult>() {
                @Override
                public RecordResult call() throws Exception {
                    return result.get();
                }
            });
            this.executor.submit(this.cancelTask);
            // Opened only after cancelTask is assigned, so a task released by the latch finds it.
            this.stopLatch.countDown();
        }

        return this;
    }

    @Override
    public CancelRecordable awaitCancelResult(final CancelListener listener) {
        recordExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Polls the latch once per second. After the recorder reports that it is no
                    // longer recording, a cancel has one more second to open the latch; if none
                    // does, the task returns without notifying anyone.
                    while (!stopLatch.await(POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)) {
                        if (!recorder.isRecording()
                                && !stopLatch.await(POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)) {
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    CameraLog.error(TAG, e, "wait record finish latch exception");
                }

                // If stopRecord opened the latch there is no cancel result, and this listener is
                // never called.
                if (cancelTask == null) {
                    return;
                }

                RecordResult result = null;
                try {
                    result = cancelTask.get();
                } catch (Exception e) {
                    CameraLog.error(TAG, e, "get cancel record result exception");
                }

                // A failed or interrupted get leaves result null, and the listener is still called
                // with null.
                notifyCancelListener(listener, result);
            }
        });

        return this;
    }

    @Override
    public StopListenable stopRecord() {
        if (recorder.isRecording()) {
            // The stop is triggered synchronously; the task below only collects its result for the
            // waiting stop listeners.
            final ResultSource<RecordResult> result = recorder.stopRecord();
            CameraLog.debug(TAG, "camera record is running & stop record.");
            this.stopTask = new FutureTask<>(new Callable<RecordResult>() {
                @Override
                public RecordResult call() throws Exception {
                    return result.get();
                }
            });
            this.executor.submit(stopTask);
            this.stopLatch.countDown();
        }

        return this;
    }

    @Override
    public RecordController addStopListener(final StopListener listener) {
        recordExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Registering while nothing is recording is a no-op, as the StopListenable
                // contract says.
                if (!WeRecordController.this.recorder.isRecording()) {
                    return;
                }

                CameraLog.debug(TAG, "stop listener executor start");
                try {
                    // Waits with no timeout until stop or cancel opens the latch, which holds up
                    // every record-thread task queued behind this one.
                    stopLatch.await();
                } catch (InterruptedException e) {
                    CameraLog.error(TAG, e, "stop latch interrupted.");
                }

                CameraLog.debug(TAG, "stop task created, wait get result.");
                // When cancelRecord opened the latch, stopTask is null and this stop listener is
                // dropped without a call.
                if (WeRecordController.this.stopTask == null) {
                    return;
                }
                RecordResult result = null;
                try {
                    result = stopTask.get();
                } catch (Exception e) {
                    CameraLog.error(TAG, e, "get stop record result exception");
                }

                notifyStopListener(listener, result);
            }
        });

        return this;
    }

    /**
     * Runs on the record thread after a successful start. Example with a duration of 3000: ticks 1
     * and 2 fire at about 1000 and 2000 ms, and the stop is due at about 3000 ms; a tick due at
     * the same moment may run before or after it.
     */
    private void scheduleAutoStop(final RecordConfig config) {
        this.autoStopThread = new HandlerThread("auto_stop_record");
        this.autoStopThread.start();
        this.handler = new Handler(this.autoStopThread.getLooper());

        // Single-element array so the anonymous runnable can increment the count; only the handler
        // thread touches it, and the first tick reports 1.
        final int[] tick = new int[]{0};
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WeRecordController.this.recorder.isRecording()) {
                    tick[0]++;
                    // Reads the callback from the config on every tick rather than from the field,
                    // so progress is delivered even when addRecordListener was never called.
                    RecordCallback callback = config.getCamera();
                    notifyProgress(callback, tick[0]);
                    WeRecordController.this.handler.postDelayed(this, POLL_INTERVAL_MS);
                } else {
                    // Quitting the looper also discards a pending auto-stop message, so a
                    // recording that ended early is not stopped again.
                    autoStopThread.quit();
                }
            }
        }, POLL_INTERVAL_MS);

        // 自动停止录像
        if (config.getRecordDuration() > 0) {
            CameraLog.info(TAG, "send auto stop after " + config.getRecordDuration() + "ms.");

            Runnable autoStop = new Runnable() {
                @Override
                public void run() {
                    CameraLog.debug(TAG, "auto stop task came.");
                    if (WeRecordController.this.recorder.isRecording()) {
                        CameraLog.info(TAG, "auto stop occur && stop record");
                        // Goes through the normal stopRecord path, so waiting stop listeners get
                        // this result just as they would for a manual stop.
                        stopRecord();
                    }
                    // Quits whether or not a stop was needed, which also ends the progress ticks.
                    autoStopThread.quit();
                }
            };
            // The duration is treated as milliseconds, measured from when this method runs.
            this.handler.postDelayed(autoStop, config.getRecordDuration());
        }
    }

    private void notifyProgress(final RecordCallback callback, final int tick) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the posted thread, so a config without a callback simply
                // skips progress.
                if (callback != null) {
                    callback.onProgress(tick);
                }
            }
        });
    }

    private void notifyStopListener(final StopListener listener, final RecordResult result) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The callback field is read when the runnable runs, not when it is posted; the
                // listener itself is called without a null check.
                if (callback != null) {
                    callback.onStopResult(result);
                }
                listener.onStopResult(result);
            }
        });
    }

    private void notifyCancelListener(final CancelListener listener, final RecordResult result) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The callback is notified before the listener, matching the order used for stop
                // and record results.
                if (callback != null) {
                    callback.onCancelResult(result);
                }
                listener.onCancelResult(result);
            }
        });
    }

    private void notifyRecordListener(final RecordListener listener, final RecordResult result) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // In addRecordListener the callback is assigned just before this is posted, so it
                // receives the start result too.
                if (callback != null) {
                    callback.onRecordResult(result);
                }
                listener.onRecordResult(result);
            }
        });
    }
}
