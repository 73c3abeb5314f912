/*
 * Holds the views of one upload and the activity that owns them. decodeFile prepares the preview,
 * and the post methods hand picture, text and progress to the main thread through runOnUiThread,
 * so the upload code can call them from any thread. The views and the activity are fixed at
 * construction.
 */
package app.oss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Shows an OSS upload on the publishing screen: the picture being sent, the progress and a line
 * of information. Its methods may be called from the upload's thread; the views are updated on
 * the screen's main thread.
 */
public class OssUploadHandler {
    private final ImageView imageView;
    private final ProgressBar bar;
    private final TextView infoView;
    private final Activity activity;

    public OssUploadHandler(ImageView imageView, ProgressBar bar, TextView infoView, Activity activity) {
        this.imageView = imageView;
        this.bar = bar;
        this.infoView = infoView;
        this.activity = activity;
    }

    /**
     * The picture at the path, scaled down (by powers of two) to about the size of the image view;
     * null if it cannot be read.
     */
    public Bitmap decodeFile(String path) throws IOException {
        // The first pass reads only the picture's size: with inJustDecodeBounds set, no pixels are
        // decoded and outWidth and outHeight are filled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int reqWidth = imageView.getWidth();
        int reqHeight = imageView.getHeight();
        int inSampleSize = 1;
        // A view that has not been laid out yet has size 0, and the picture is then decoded at
        // full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while the halved size still covers the view on both sides. Example:
            // 4000x3000 into 500x400 goes to 2, then to 4 (1000x750), and stops because 375 is
            // under 400, so the bitmap is 1000x750.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at the chosen sample size; the flag must be cleared
        // or this call would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void postBitmap(final Bitmap bitmap) {
        // runOnUiThread runs the update at once when already on the main thread and otherwise
        // queues it, so posts show in the order they were made.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void postTextMessage(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoView.setText(text);
            }
        });
    }

    /**
     * Progress in percent (0..100).
     */
    public void postProgress(final int progress) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bar.setProgress(progress);
            }
        });
    }
}
