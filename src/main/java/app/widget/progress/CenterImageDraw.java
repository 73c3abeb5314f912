/*
 * Scales one drawable, loaded once in the constructor, into the arc's inner space on every draw
 * call and sets its bounds around the arc's centre point.
 */
package app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.czp.library.ArcProgress;

/**
 * The middle of a reward arc: the given icon, as large as fits inside the arc's stroke, centred
 * and keeping its proportions.
 */
public class CenterImageDraw implements ArcProgress.OnCenterDraw {

    private final Drawable drawable;

    public CenterImageDraw(Context context, int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void draw(Canvas canvas, RectF rectF, float x, float y, float strokeWidth, int progress) {
        // The usable square is the shorter side of the rect minus the stroke on both edges.
        float room = Math.min(rectF.width(), rectF.height()) - strokeWidth * 2;
        // Drawables without an intrinsic size report -1, so 1 is the floor and the division below
        // stays defined.
        float width = Math.max(1, drawable.getIntrinsicWidth());
        float height = Math.max(1, drawable.getIntrinsicHeight());
        // Example: a 200x200 rect with stroke 10 leaves 180, and a 48x24 icon scales by min(3.75,
        // 7.5) = 3.75 to 180x90, centred on x, y.
        float scale = Math.min(room / width, room / height);
        float halfWidth = width * scale / 2;
        float halfHeight = height * scale / 2;
        drawable.setBounds((int) (x - halfWidth), (int) (y - halfHeight), (int) (x + halfWidth), (int) (y + halfHeight));
        drawable.draw(canvas);
    }
}
