/*
 * Sizes and spaces RecyclerView items. Each item gets equal inner padding, the first and last
 * items get an extra outer margin, and setItemWidth makes an item as wide as the parent minus
 * padding plus spacing on both sides. Values pass through dip2px and are read on each call, so the
 * setters affect only later calls.
 */
package app.orderdb;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class ItemSpacingHelper {

    public int horizontalPadding = 5; // default
    public int itemSpacing = 5; // default

    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // setLayoutParams is called only when some margin differs, so rebinding with unchanged
        // values requests no new layout.
        if (params.leftMargin != left || params.topMargin != top ||
                params.rightMargin != right || params.bottomMargin != bottom) {
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    public void applyEdgeSpacing(View view, int position, int itemCount) {
        int padding = ScreenUtil.dip2px(view.getContext(), horizontalPadding);
        view.setPadding(padding, 0, padding, 0);

        // Only position 0 gets a left margin and only itemCount - 1 gets a right one, so a single
        // item gets both.
        applyMargins(view,
                position == 0 ? padding + ScreenUtil.dip2px(view.getContext(), itemSpacing) : 0,
                0,
                position == itemCount - 1 ? padding + ScreenUtil.dip2px(view.getContext(), itemSpacing) : 0,
                0);
    }

    public void setItemWidth(ViewGroup parent, View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The parent must already be laid out, since its getWidth is used as is.
        params.width = parent.getWidth() -
                ScreenUtil.dip2px(view.getContext(), (horizontalPadding + itemSpacing) * 2);
        view.setLayoutParams(params);
    }


    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }

    public void setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
    }
}
