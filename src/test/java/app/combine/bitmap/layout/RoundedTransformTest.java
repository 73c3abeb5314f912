/*
 * Checks RoundedTransform's group-avatar geometry and drawing on a 200-pixel picture with a
 * 10-pixel gap. layout returns one Rect per drawn face, and combine paints the gap colour and each
 * bitmap into those rects. Robolectric's native graphics mode lets real pixels be read back.
 */
package app.combine.bitmap.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedTransformTest {

    @Test
    public void groupAvatarGridOfOneToNineFaces() {
        RoundedTransform transform = new RoundedTransform();
        // 1 face fills the picture inside the gap; 2 to 4 sit on a 2-column grid, 5 to 9 on a
        // 3-column one; rows are centred, the first row holds the remainder, centred.
        assertEquals("[10,10,190,190]", layout(transform, 1));
        // Two columns: each face is (200 - 3*10) / 2 = 85 wide, at 10..95 and 105..190. A lone row
        // is centred vertically at (200 - 85) / 2 = 57.
        assertEquals("[10,57,95,142][105,57,190,142]", layout(transform, 2));
        assertEquals("[57,10,142,95][10,105,95,190][105,105,190,190]", layout(transform, 3));
        assertEquals("[10,10,95,95][105,10,190,95][10,105,95,190][105,105,190,190]", layout(transform, 4));
        // Three columns give (200 - 4*10) / 3 = 53 per face. Two rows span 2*53 + 10 = 116, so
        // they start at (200 - 116) / 2 = 42, and the first row's two faces are centred across by
        // the same sum.
        assertEquals("[42,42,95,95][105,42,158,95][10,105,63,158][73,105,126,158][136,105,189,158]", layout(transform, 5));
        assertEquals("[73,10,126,63][10,73,63,126][73,73,126,126][136,73,189,126][10,136,63,189][73,136,126,189][136,136,189,189]",
                layout(transform, 7));
        assertEquals(9, transform.layout(200, 10, 9).length);
        // More than nine: only the first nine are drawn.
        assertEquals(9, transform.layout(200, 10, 12).length);

        // The gap colour shows around and between the faces; a face that failed to load leaves
        // its square in the gap colour.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap picture = transform.combine(200, 10, Color.GRAY, new Bitmap[]{red, null});
        assertEquals(Color.GRAY, picture.getPixel(5, 100));
        // (50,100) lies inside the first rect [10,57,95,142]. (150,100) lies in the second rect,
        // whose bitmap is null, so it keeps the gap colour.
        assertEquals(Color.RED, picture.getPixel(50, 100));
        assertEquals(Color.GRAY, picture.getPixel(150, 100));
    }

    /**
     * Writes each rect as [left,top,right,bottom] so that a whole layout is compared as one
     * string.
     */
    private static String layout(RoundedTransform transform, int count) {
        StringBuilder out = new StringBuilder();
        for (Rect r : transform.layout(200, 10, count)) {
            out.append('[').append(r.left).append(',').append(r.top).append(',').append(r.right).append(',').append(r.bottom).append(']');
        }
        return out.toString();
    }
}
