/*
 * Offers no failure callback; only the start and the finished bitmap are reported.
 */
package base.image.combine.listener;

import android.graphics.Bitmap;

/**
 * Told when an image load starts and, with the bitmap, when it has completed.
 */
public interface ImageLoadListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}
