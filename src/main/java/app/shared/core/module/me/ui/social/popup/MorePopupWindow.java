package app.shared.core.module.me.ui.social.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "more" menu of a user's social circle page: delete.
 */
public class MorePopupWindow extends PopupWindow {

    private OnMenuClickListener menuClickListener;

    /**
     * @param animationStyle the window's animation style resource, 0 for none
     */
    public MorePopupWindow(Context context, int animationStyle) {
        super(context);
        TextView item = new TextView(context);
        item.setText("删除");
        item.setTextColor(Color.WHITE);
        item.setTextSize(14);
        item.setPadding(36, 18, 36, 18);
        item.setBackgroundColor(Color.parseColor("#CC000000"));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick();
                }
            }
        });
        setContentView(item);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Shows the menu under the anchor .
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnMenuClickListener {
        void onMenuClick();
    }
}
