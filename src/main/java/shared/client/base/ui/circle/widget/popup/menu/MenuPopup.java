/*
 * A PopupWindow whose only content is a single text item. A tap on it goes to the delete listener,
 * if one is set. Its styling, focus and dismissal setup are the same as CopyPopup's. show drops it
 * directly below the anchor with no offset.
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
 * The menu of an own post in the social circle feed: delete.
 */
public class MenuPopup extends PopupWindow {

    /**
     * Stays null until setDeleteListener is called, and a tap does nothing until then.
     */
    private OnDeleteListener deleteListener;

    /**
     * @param animationStyle the window's animation style resource, 0 for none
     */
    public MenuPopup(Context context, int animationStyle) {
        super(context);
        TextView item = new TextView(context);
        item.setText(context.getString(R.string.s_delete));
        item.setTextColor(Color.WHITE);
        // The text size is in sp, while the padding on the next line is in raw pixels and does not
        // scale with density.
        item.setTextSize(14);
        item.setPadding(36, 18, 36, 18);
        item.setBackgroundColor(Color.parseColor("#CC000000"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });
        setContentView(item);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The focusable and outside-touchable settings, together with the background drawable, are
        // what close the menu on the back key or on a touch elsewhere.
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent, so only the item's own semi-transparent black shows; the drawable still has
        // to be non-null for outside touches to dismiss the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 0 leaves PopupWindow's default animation untouched.
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Shows the menu under the anchor (the post's menu button).
     */
    public void show(View anchor) {
        // Uses showAsDropDown's zero offsets: left edges aligned, just under the anchor.
        showAsDropDown(anchor);
    }

    public interface OnDeleteListener {
        /**
         * Called only from the item's click handler; the popup does not dismiss itself before or
         * after the call.
         */
        void onDelete();
    }
}
