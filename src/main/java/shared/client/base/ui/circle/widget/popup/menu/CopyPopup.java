/*
 * A PopupWindow whose only content is a text item built in code. A click on it calls the listener,
 * if one is set. The constructor must finish before show is called, and setCopyListener may come
 * at any point before the tap. It is focusable and dismisses on an outside touch, so one tap away
 * closes it.
 */
package shared.client.base.ui.circle.widget.popup.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.chaoyun.R;

/**
 * The "copy" bubble shown over a long-pressed text of the social circle.
 */
public class CopyPopup extends PopupWindow {

    /**
     * Stays null until setCopyListener is called, and a tap is ignored while it is null.
     */
    private CopyListener copyListener;

    /**
     * @param animationStyle the window's animation style resource, 0 for none
     */
    public CopyPopup(Context context, int animationStyle) {
        super(context);
        TextView item = new TextView(context);
        item.setText(context.getString(R.string.s_copy));
        item.setTextColor(Color.WHITE);
        // The single-argument setTextSize is in sp, while the padding below is in raw pixels, so
        // the bubble's margins do not scale with density.
        item.setTextSize(14);
        item.setPadding(36, 18, 36, 18);
        item.setBackgroundColor(Color.parseColor("#CC000000"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (copyListener != null) {
                    copyListener.copy();
                }
            }
        });
        setContentView(item);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the back key close the popup, and outside touches dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background drawable lets the popup dismiss on outside touches while only
        // the text item stays visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An animationStyle of 0 keeps PopupWindow's default animation instead of setting one.
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
    }

    /**
     * Shows the bubble under the anchor, yOffset pixels lower.
     */
    public void show(View anchor, int yOffset) {
        // No x offset, so the bubble's left edge lines up with the anchor's left edge.
        showAsDropDown(anchor, 0, yOffset);
    }

    public interface CopyListener {
        void copy();
    }
}
