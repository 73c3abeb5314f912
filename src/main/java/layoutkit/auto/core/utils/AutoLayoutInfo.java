/*
 * Stores one design px value per attribute constant. fillAttrs puts width, height and margins into
 * the view's LayoutParams, padding through setPadding, and text size through setTextSize in px.
 * Values are always scaled from the stored design px, never from the view's current size, so
 * repeated calls do not compound. Attributes that were never added keep whatever the view already
 * has.
 */
package layoutkit.auto.core.utils;

import com.example.chaoyun.util.DimenUtils;

import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The sizes a view's layout XML gives in px, which are meant for the design screen: fillAttrs
 * sets them on the view scaled to this screen (horizontal sizes by DimenUtils.scaleWidth,
 * vertical ones and the text size by DimenUtils.scaleHeight). Filling again gives the same result.
 */
public class AutoLayoutInfo {

    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    public static final int MARGIN_LEFT = 2;
    public static final int MARGIN_TOP = 3;
    public static final int MARGIN_RIGHT = 4;
    public static final int MARGIN_BOTTOM = 5;
    public static final int PADDING_LEFT = 6;
    public static final int PADDING_TOP = 7;
    public static final int PADDING_RIGHT = 8;
    public static final int PADDING_BOTTOM = 9;
    public static final int TEXT_SIZE = 10;

    /**
     * Attribute (one of the constants above) to its px value in the design.
     */
    public SparseIntArray designPx = new SparseIntArray();

    public void addAttr(int attr, int px) {
        designPx.put(attr, px);
    }

    public boolean isEmpty() {
        return designPx.size() == 0;
    }

    public void fillAttrs(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without LayoutParams, size and margins are skipped, but padding and text size are still
        // applied.
        if (params != null) {
            if (has(WIDTH)) {
                params.width = scaled(WIDTH);
            }
            if (has(HEIGHT)) {
                params.height = scaled(HEIGHT);
            }
            // Only MarginLayoutParams carry margins; with plain LayoutParams the stored margins
            // are ignored.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = has(MARGIN_LEFT) ? scaled(MARGIN_LEFT) : margins.leftMargin;
                margins.topMargin = has(MARGIN_TOP) ? scaled(MARGIN_TOP) : margins.topMargin;
                margins.rightMargin = has(MARGIN_RIGHT) ? scaled(MARGIN_RIGHT) : margins.rightMargin;
                margins.bottomMargin = has(MARGIN_BOTTOM) ? scaled(MARGIN_BOTTOM) : margins.bottomMargin;
            }
        }
        // setPadding sets all four sides at once, so a side without a design value passes the
        // view's current padding through.
        if (has(PADDING_LEFT) || has(PADDING_TOP) || has(PADDING_RIGHT) || has(PADDING_BOTTOM)) {
            view.setPadding(has(PADDING_LEFT) ? scaled(PADDING_LEFT) : view.getPaddingLeft(),
                    has(PADDING_TOP) ? scaled(PADDING_TOP) : view.getPaddingTop(),
                    has(PADDING_RIGHT) ? scaled(PADDING_RIGHT) : view.getPaddingRight(),
                    has(PADDING_BOTTOM) ? scaled(PADDING_BOTTOM) : view.getPaddingBottom());
        }
        // A text size stored for a view that is not a TextView is ignored.
        if (has(TEXT_SIZE) && view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled(TEXT_SIZE));
        }
    }

    private boolean has(int attr) {
        // Uses indexOfKey rather than get, because get returns 0 for a missing key and 0 is a
        // valid design size.
        return designPx.indexOfKey(attr) >= 0;
    }

    private int scaled(int attr) {
        int px = designPx.get(attr);
        // Left and right sizes follow the screen width; all others, TEXT_SIZE included, follow the
        // height. For example, a left margin goes through scaleWidth and a top margin through
        // scaleHeight.
        boolean horizontal = attr == WIDTH || attr == MARGIN_LEFT || attr == MARGIN_RIGHT
                || attr == PADDING_LEFT || attr == PADDING_RIGHT;
        return horizontal ? DimenUtils.scaleWidth(px) : DimenUtils.scaleHeight(px);
    }
}
