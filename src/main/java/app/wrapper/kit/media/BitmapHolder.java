/*
 * Keeps one frame in a static field; each call replaces the previous frame.
 */
package app.wrapper.kit.media;

import android.graphics.Bitmap;

/**
 * Keeps the cover frame of the video last chosen for a new social circle post.
 */
public class BitmapHolder {

    private static Bitmap bitmap;

    public static void setBitmap(Bitmap frame) {
        bitmap = frame;
    }
}
