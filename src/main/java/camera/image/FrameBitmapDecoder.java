/*
 * Turns a Frame's encoded bytes into a Bitmap, then redraws that bitmap through the matrix built
 * from the frame's facing and rotation and returns the transformed copy.
 */
package camera.image;

import brilanix.util.Transform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class FrameBitmapDecoder implements Transform<Frame, Bitmap> {
    public BitmapFactory.Options options;

    public FrameBitmapDecoder(BitmapFactory.Options options) {
        this.options = options;
    }

    @Override
    public Bitmap transform(Frame frame) {
        // A null frame yields a null bitmap rather than an exception.
        if (frame == null) {
            return null;
        }

        byte[] data = frame.getData();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Matrix transform = Frame.computeMatrix(frame.getFacing(), frame.getRotation());
        // Filtering is on, so rotated or scaled pixels are smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
    }
}
