/*
 * Wraps a pending Frame future and derives asynchronous results from it. transform wraps a
 * Transform in a new FutureTask that blocks on the frame future, and returns it as a non-async
 * AsyncResult so that subscribing schedules it. The Bitmap, display and file methods are such
 * transforms. The frame future must be set before a derived task runs.
 */
package brilanix.frame;

import brilanix.util.AsyncResult;
import brilanix.util.Transform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FrameTask {
    public FutureTask<Frame> future;
    public AsyncResult.Callback2<Frame> listener;
    /**
     * Forwards to whichever listener is current when a result arrives, so the listener can be
     * replaced after this callback has been handed out.
     */
    public AsyncResult.Callback2<Frame> internalListener = new AsyncResult.Callback2<Frame>() {
        @Override
        public void onResult(Frame result) {
            if (listener != null) {
                listener.onResult(result);
            }
        }
    };

    public void setListener(AsyncResult.Callback2<Frame> listener) {
        this.listener = listener;
        if (future != null) {
            // With async set to true, the frame future is only awaited, not run, so its owner must
            // execute it. Without a future, only the listener is stored.
            new AsyncResult<Frame>(future, true).subscribe(listener);
        }
    }

    public FrameTask setFuture(FutureTask<Frame> future) {
        this.future = future;
        return this;
    }

    public AsyncResult.Callback2<Frame> getInternalListener() {
        return internalListener;
    }

    public AsyncResult<Bitmap> decodeToBitmap(BitmapFactory.Options options) {
        return transform(new Frame2BitmapTransform(options));
    }

    public void displayInto(final ImageView imageView) {
        decodeToBitmap(null)
            .subscribe(new AsyncResult.Callback2<Bitmap>() {
                @Override
                public void onResult(Bitmap result) {
                    if (imageView != null && result != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            });
    }

    public AsyncResult<File> saveToFile(File file) {
        return transform(new Frame2FileTransform(file));
    }

    public <R> AsyncResult<R> transform(final Transform<Frame, R> transformer) {
        FutureTask<R> resultFuture = new FutureTask<>(new Callable<R>() {
            @Override
            public R call() throws Exception {
                return transformer.transform(future.get());
            }
        });
        return new AsyncResult<>(resultFuture, false);
    }
}
