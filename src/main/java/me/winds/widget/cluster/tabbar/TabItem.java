package me.winds.widget.cluster.tabbar;

import com.example.chaoyun.util.DimenUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.winds.widget.autolayout.AutoFrameLayout;

/**
 * single  ui unit in {@link TabBar}
 * tabItem 对 TabBar 中的 tab 进行操作的接口
 * <p/>
 */
public abstract class TabItem extends AutoFrameLayout {

    /**
     * couldn't read any xml attributes
     *
     * @param context
     */
    public TabItem(@NonNull Context context) {
        super(context);
        // Every constructor calls DimenUtils.adapt after super, so each item gets it whichever
        // constructor builds it.
        DimenUtils.adapt(this);
    }

    public TabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        DimenUtils.adapt(this);
    }

    public TabItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DimenUtils.adapt(this);
    }

    /**
     * set selected state
     *
     * @param selected
     */
    @Override
    public abstract void setSelected(boolean selected);

    /**
     * set tab's position
     *
     * @param postion
     */
    public abstract void setTabPosition(int postion);

    /**
     * get tab's postion
     *
     * @return tab's postion
     */
    public abstract int getTabPosition();

    /**
     * The id is supplied by the subclass and is independent of the tab position.
     */
    public abstract int getTabId();

    /**
     * show unread messaging number
     *
     * @param number unread mesaging number
     */
    public abstract void setMessage(int number);

    /**
     * show red dot
     *
     * @param show
     */
    public abstract void setDot(boolean show);

    /**
     * This is a subclass hook with no caller in TabBar. NormalTabItem implements it as a no-op.
     */
    public abstract void onSkinChanged();

}
