/*
 * getAutoLayoutInfo turns the px-valued attributes listed in ATTRS into an AutoLayoutInfo keyed by
 * that class's own constants. adjustChildren walks the host's direct children and calls fillAttrs
 * on each child that carries such an info. Children whose LayoutParams are not AutoLayoutParams,
 * or whose XML gave no px size, are left untouched.
 */
package layoutkit.auto.core.utils.helper;

import layoutkit.auto.core.utils.AutoLayoutInfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Screen adaptation of the Auto* layouts: their LayoutParams read the px sizes of a child's XML
 * (getAutoLayoutInfo) and the layout scales them onto the child before each measure
 * (adjustChildren). Sizes in dp, sp or MATCH/WRAP are left as they are.
 */
public class AutoLayoutHelper {

    /**
     * LayoutParams that carry the design sizes of their view.
     */
    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoHelper();
    }

    /**
     * The order here does not matter, because getAutoLayoutInfo sorts a copy before use; the
     * TypedArray indexes then refer to the sorted copy.
     */
    private static final int[] ATTRS = {
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom,
    };

    public final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * Only the direct children of host are visited.
     */
    public void adjustChildren() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoHelper();
                // Null when the child's XML had no px size, since getAutoLayoutInfo returns null
                // for an empty result.
                if (info != null) {
                    info.fillAttrs(child);
                }
            }
        }
    }

    /**
     * The px sizes among attrs (null when there is none).
     */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        // obtainStyledAttributes wants the attribute ids sorted.
        int[] sorted = ATTRS.clone();
        Arrays.sort(sorted);
        TypedArray array = context.obtainStyledAttributes(attrs, sorted);
        SparseIntArray px = new SparseIntArray();
        for (int i = 0; i < sorted.length; i++) {
            int value = pxValue(array, i);
            // A negative result means the value is not in px, so only px values reach the map; a
            // real 0px is kept.
            if (value >= 0) {
                px.put(sorted[i], value);
            }
        }
        // Recycled right after the loop; nothing below reads the TypedArray.
        array.recycle();
        put(info, px, android.R.attr.textSize, AutoLayoutInfo.TEXT_SIZE);
        put(info, px, android.R.attr.layout_width, AutoLayoutInfo.WIDTH);
        put(info, px, android.R.attr.layout_height, AutoLayoutInfo.HEIGHT);
        // As in Android, padding and layout_margin win over the single sides.
        int padding = px.get(android.R.attr.padding, -1);
        put(info, px, padding, android.R.attr.paddingLeft, AutoLayoutInfo.PADDING_LEFT);
        put(info, px, padding, android.R.attr.paddingTop, AutoLayoutInfo.PADDING_TOP);
        put(info, px, padding, android.R.attr.paddingRight, AutoLayoutInfo.PADDING_RIGHT);
        put(info, px, padding, android.R.attr.paddingBottom, AutoLayoutInfo.PADDING_BOTTOM);
        int margin = px.get(android.R.attr.layout_margin, -1);
        put(info, px, margin, android.R.attr.layout_marginLeft, AutoLayoutInfo.MARGIN_LEFT);
        put(info, px, margin, android.R.attr.layout_marginTop, AutoLayoutInfo.MARGIN_TOP);
        put(info, px, margin, android.R.attr.layout_marginRight, AutoLayoutInfo.MARGIN_RIGHT);
        put(info, px, margin, android.R.attr.layout_marginBottom, AutoLayoutInfo.MARGIN_BOTTOM);
        // Returning null lets callers skip views that have no px size at all.
        return info.isEmpty() ? null : info;
    }

    private static void put(AutoLayoutInfo info, SparseIntArray px, int attr, int autoAttr) {
        put(info, px, -1, attr, autoAttr);
    }

    private static void put(AutoLayoutInfo info, SparseIntArray px, int all, int attr, int autoAttr) {
        // -1 marks a missing value, both for all and as the map's default, so a 0 px value still
        // counts as given.
        int value = all >= 0 ? all : px.get(attr, -1);
        if (value >= 0) {
            info.addAttr(autoAttr, value);
        }
    }

    /**
     * The value at index when the XML gives it in px, else -1.
     */
    private static int pxValue(TypedArray array, int index) {
        TypedValue value = array.peekValue(index);
        // Rejects missing attributes, MATCH_PARENT and WRAP_CONTENT (stored as integers, not
        // dimensions), and dp or sp values.
        if (value == null || value.type != TypedValue.TYPE_DIMENSION
                || value.getComplexUnit() != TypedValue.COMPLEX_UNIT_PX) {
            return -1;
        }
        // complexToFloat gives the number as written, and the cast truncates it; for example,
        // 12.5px becomes 12.
        return (int) TypedValue.complexToFloat(value.data);
    }
}
