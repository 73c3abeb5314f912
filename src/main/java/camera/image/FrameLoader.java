package camera.image;

import brilanix.util.AsyncResult;
import brilanix.util.Transform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Derives results from one pending frame task; every result reads that same task.
 */
public class FrameLoader {

    public List<FrameInterceptor> interceptors;
    public FutureTask<Frame> pending;

    public FrameLoader() {
        interceptors = new ArrayList<>();
        interceptors.add(new FrameInterceptor() {
            @Override
            public Frame intercept(Frame frame) {
                return null;
            }
        });
    }

    /**
     * This must be set before any derived task runs. Until the frame task completes, those tasks
     * block inside get().
     */
    public FrameLoader setPending(FutureTask<Frame> pending) {
        this.pending = pending;
        return this;
    }

    /**
     * decode to bitmap.
     *
     * @return A bitmap asynchronous-result.
     */
    public AsyncResult<Bitmap> decodeBitmap(BitmapFactory.Options options) {
        return transform(new FrameBitmapDecoder(options));
    }

    /**
     * Transform frame to another value.
     *
     * @param transform transformer.
     * @return A custom asynchronous-result.
     */
    public <T> AsyncResult<T> transform(final Transform<Frame, T> transform) {
        // Each call wraps a new task. The pending field is read only when the task runs, so a
        // later setPending still applies.
        final FutureTask<T> transFuture = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Exceptions from get() or from the transform are captured by the FutureTask, not
                // thrown here.
                return transform.transform(pending.get());
            }
        });

        return new AsyncResult<>(transFuture, false);
    }

    /**
     * After call this function, current frame would be saved in the
     * specific path: outFile
     *
     * @return observe it to know when the work has been done.
     */
    public AsyncResult<File> saveTo(File outFile) {
        // A frame without data resolves to null rather than to the file.
        return transform(new FrameFileSaver(outFile));
    }

    /**
     * Get frame data.
     */
    public void observe(AsyncResult.Callback2<Frame> frameCallback) {
        // This wraps the pending frame task itself rather than a derived task.
        new AsyncResult<>(pending, true).subscribe(frameCallback);
    }

    /**
     * @param imageView view that shows the decoded bitmap.
     */
    public void showIn(final ImageView imageView) {
        // Null options mean BitmapFactory defaults. A null view or a null bitmap is skipped.
        decodeBitmap(null).subscribe(new AsyncResult.Callback2<Bitmap>() {
            @Override
            public void onResult(Bitmap img) {
                if (imageView != null && img != null) {
                    imageView.setImageBitmap(img);
                }
            }
        });
    }

    public interface FrameInterceptor<T> {
        T intercept(Frame frame);
    }
}
