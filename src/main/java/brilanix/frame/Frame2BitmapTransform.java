/*
 * Turns a Frame into an upright Bitmap. It compresses the frame's YUV bytes to an in-memory JPEG
 * at quality 50 and decodes that JPEG. It then mirrors front-camera images and rotates the result
 * by the frame's rotation. A null frame yields null.
 */
package brilanix.frame;

import brilanix.util.Transform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class Frame2BitmapTransform implements Transform<Frame, Bitmap> {

    public static final String TAG = "Frame2BitmapTransform";
    public BitmapFactory.Options options;

    public Frame2BitmapTransform(BitmapFactory.Options options) {
        this.options = options;
    }

    @Override
    public Bitmap transform(Frame input) {
        if (input == null) {
            return null;
        }

        String arriveText = "arrive: " + input.getData().length;

        int width = input.getSize().width;
        int height = input.getSize().height;

        long startTime = System.currentTimeMillis();
        // YuvImage gets a clone of the byte array, not the frame's own buffer.
        YuvImage image = new YuvImage(input.getData().clone(), input.getFormat(),
            width,
            height, null);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image
            .compressToJpeg(new Rect(0, 0, width, height),
                50, stream
            );
        BitmapFactory.Options o = options;
        if (o == null) {
            options = new BitmapFactory.Options();
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0,
            stream.size(), o);

        // The mirror is added before the rotation, so the flip uses the unrotated image's axis.
        // createBitmap with filtering then applies both steps in one pass into a new bitmap.
        Matrix matrix = new Matrix();
        if (input.getFacing().isFront()) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(input.getRotation());
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
            matrix,
            true
        );

        long diff = System.currentTimeMillis() - startTime;
        String costText = "arrive: operate use time:" + diff;
        return result;
    }
}
