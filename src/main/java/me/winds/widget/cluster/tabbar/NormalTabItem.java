/*
 * Provides a tab cell that inflates a layout holding an icon, a title and a message badge, and
 * tints the icon and title with colour strings from ColorUtil parsed by Color.parseColor. TabBar
 * drives it. addTab calls setTabPosition with the child index, and the item at index 0 marks
 * itself selected, which switches both views to the selected colour. Later clicks call
 * setSelected, which swaps the tint between the selected and normal colours.
 */
package me.winds.widget.cluster.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.chaoyun.util.ColorUtil;

import me.winds.widget.R;

/**
 * Normal View with TextView and ImageView
 * 普通控件
 * <p/>
 */
public class NormalTabItem extends TabItem {

    public ImageView icon;
    public TextView messageView;
    public TextView titleView;
    public int tabId;
    /**
     * Stays -1 until setTabPosition assigns the index passed from TabBar.addTab.
     */
    public int tabPosition = -1;

    public NormalTabItem(@NonNull Context context) {
        this(context, null);
    }

    public NormalTabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTabItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attaches the inflated views directly under this item, so the findViewById lookups below
        // resolve inside it; those lookups must come after this call.
        LayoutInflater.from(context).inflate(R.layout.view_normal_tab, this, true);

        icon = findViewById(R.id.image);
        titleView = findViewById(R.id.txt);
        messageView = findViewById(R.id.msg);

        // Starts both views in the unselected tint; setSelected replaces these colours.
        icon.setColorFilter(Color.parseColor(ColorUtil.getNormalColor()));
        titleView.setTextColor(Color.parseColor(ColorUtil.getNormalColor()));

    }

    public NormalTabItem setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
        return this;
    }

    /**
     * Only this setter stores an id; setIcon and setIconAndTitle leave tabId at its field default
     * of 0.
     */
    public NormalTabItem setTab(int id, @DrawableRes int resId, String title) {
        this.tabId = id;
        icon.setImageResource(resId);
        titleView.setText(title);
        return this;
    }

    public NormalTabItem setIconAndTitle(@DrawableRes int resId, String title) {
        icon.setImageResource(resId);
        titleView.setText(title);
        return this;
    }

    public String getTitle() {
        return null;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public int getTabPosition() {
        return tabPosition;
    }

    @Override
    public void setTabPosition(int position) {
        this.tabPosition = position;
        // Auto-selects the first tab added, which matches TabBar's initial currentPosition of 0.
        if (position == 0) {
            setSelected(true);
        }
    }

    @Override
    public void setMessage(int count) {
        // A count of 0 hides the badge; any other value, including a negative one, shows its
        // decimal text, e.g. 12 shows "12".
        messageView.setVisibility(count != 0 ? VISIBLE : GONE);
        messageView.setText(String.valueOf(count));
    }

    @Override
    public void setDot(boolean shown) {
    }

    @Override
    public void setSelected(boolean selected) {
        // Marking the icon selected lets state-based drawables react, and the tint is applied
        // separately through the colour filter below.
        icon.setSelected(selected);
        if (selected) {
            icon.setColorFilter(Color.parseColor(ColorUtil.getSelectedColor()));
        } else {
            icon.setColorFilter(Color.parseColor(ColorUtil.getNormalColor()));
        }
        if (selected) {
            titleView.setTextColor(Color.parseColor(ColorUtil.getSelectedColor()));
        } else {
            titleView.setTextColor(Color.parseColor(ColorUtil.getNormalColor()));
        }
    }

    @Override
    public void onSkinChanged() {

    }
}
