// Stand-in for the photo-OCR SDK's (DTF, not served) picture helpers, under their obfuscated names: the
// part of a picture inside a rectangle given in fractions of its size, and a picture scaled down to a
// longest side.
package OooOOOo.OooO.OooO00o.OooO0oo;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class OooOOOO_2 {

    public static Bitmap OooO0oO(Bitmap picture, RectF part) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int left = Math.max(0, (int) (part.left * w));
        int top = Math.max(0, (int) (part.top * h));
        return Bitmap.createBitmap(picture, left, top,
                Math.min(w, (int) (part.right * w)) - left, Math.min(h, (int) (part.bottom * h)) - top);
    }

    public static Bitmap OooOo00(Bitmap picture, int longestSide) {
        float scale = (float) longestSide / Math.max(picture.getWidth(), picture.getHeight());
        if (scale >= 1) {
            return picture;
        }
        return Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                Math.round(picture.getHeight() * scale), true);
    }
}
