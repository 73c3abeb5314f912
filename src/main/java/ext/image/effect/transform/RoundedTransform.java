/*
 * Glide calls transform with a pool to draw from. It uses equals, hashCode and updateDiskCacheKey
 * to tell whether two transformations give the same picture, so all three depend on radius and
 * margin together. The output keeps the source's size, and outWidth and outHeight are not used.
 */
package ext.image.effect.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation: the image with rounded corners of the given radius, inset by margin on
 * every side (both in pixels); the corners and the margin are transparent.
 */
public class RoundedTransform extends BitmapTransformation {

    private static final String ID = "ext.image.effect.transform.RoundedTransform";

    private final int radius;
    private final int margin;

    public RoundedTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the undrawn corners and margin are treated as
        // transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with the shader at the bitmap's origin puts each source pixel at the same spot.
        // The rounded rectangle therefore cuts the image rather than shrinking it. For example,
        // with margin 10 on a 200x100 image, the part from 10 to 190 across and 10 to 90 down is
        // drawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // Detaches the canvas from the result before the result is handed back.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransform && ((RoundedTransform) o).radius == radius && ((RoundedTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 and margin 2 add 8020 to the ID's hash. Pairs that share a hash are
        // still told apart by equals.
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + margin).getBytes(Charset.forName("UTF-8")));
    }
}
