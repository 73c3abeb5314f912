/*
 * Lays out TabItem children in equal-width slots inside a horizontal row, tracks the selected
 * index and sends click events to an OnTabSelectedListener. addTab wires each item's click
 * handler, which compares the clicked position with currentPosition to choose between a reselect,
 * an interception, or a select/unselect pair that also flips the views' selected state. An
 * optional extra view stands in for the tab at one index. hide and show slide the whole bar by its
 * own height through setShowing. The selected index is saved and restored with the instance state.
 */
package me.winds.widget.cluster.tabbar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.autolayout.AutoLinearLayout;

public class TabBar extends AutoLinearLayout {

    public static final int ANIMATION_DURATION = 200;
    /**
     * Shared by every show and hide animation.
     */
    public final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public OnTabSelectedListener listener;
    public List<TabItem> tabItems = new ArrayList<>();
    public AutoLinearLayout tabContainer;

    /**
     * The bar starts visible and untranslated; setShowing acts only when the requested state
     * differs, unless force is set.
     */
    public boolean showing = true;
    /**
     * Matches the tab at index 0, which NormalTabItem selects itself when added.
     */
    public int currentPosition = 0;
    public AutoLinearLayout.LayoutParams tabLayoutParams;

    public View extraView;
    public int extraViewPosition;
    public boolean extraViewSelectable;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The bar stacks vertically and holds a single horizontal row that fills it.
        setOrientation(VERTICAL);

        tabContainer = new AutoLinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        addView(tabContainer, new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // One params object with width 0 and weight 1 is reused for every tab, so the row splits
        // its width evenly: with four tabs each gets a quarter.
        tabLayoutParams = new AutoLinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;
    }

    private void setShowing(final boolean showing, boolean animation, boolean force) {
        if (this.showing != showing || force) {
            // The new state is recorded before any deferral, so isShowing already reports it while
            // the move waits for layout.
            this.showing = showing;
            int height = getHeight();
            // A height of 0 means the bar has not been measured yet, so a hide would move it by
            // nothing; the move is deferred to the next pre-draw pass instead. If the observer is
            // not alive, it falls through and applies the move with height 0.
            if (height == 0 && !force) {
                // not laid out yet: retry once the view is about to be drawn
                ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver currentVto = getViewTreeObserver();
                            if (currentVto.isAlive()) {
                                // Removes itself so the deferred move runs only once.
                                currentVto.removeOnPreDrawListener(this);
                            }
                            // Re-enters with force set, which passes both checks above even though
                            // the state already matches, and translates by the height measured by
                            // then.
                            applyVisibility(TabBar.this, showing, animation, true);
                            return true;
                        }
                    });
                    return;
                }
            }
            // Shown sits at offset 0; hidden shifts down by the full height, e.g. a 150 px bar
            // moves to translationY 150, outside its own bounds.
            final int value = showing ? 0 : height;
            if (animation) {
                animate().setInterpolator(interpolator)
                        .setDuration(ANIMATION_DURATION)
                        .translationY(value);
            } else {
                ViewCompat.setTranslationY(this, value);
            }
        }
    }

    private static void applyVisibility(TabBar bar, boolean showing, boolean animate, boolean force) {
        bar.setShowing(showing, animate, force);
    }

    public TabItem getTabItem(int index) {
        // Indexes at or past the end give null; a negative index still reaches List.get.
        if (tabItems.size() <= index) {
            return null;
        }
        return tabItems.get(index);
    }

    public TabBar addTab(final TabItem tabItem) {
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, clicks do nothing and the selection does not move.
                if (listener != null) {
                    int idx = tabItem.getTabPosition();
                    if (currentPosition == idx) {
                        listener.onTabReselected(idx);
                    } else {
                        // 调用 listener 中的 shouldInterceptSelect
                        // 判断是否拦截 tab 点击,返回 true 表示拦截
                        if (listener.shouldInterceptSelect(idx, currentPosition)) {
                            return;
                        }

                        //if extraView is selectable and clicked ,only extra view fire it's listener
                        // 如果有凸起
                        // 点击凸起处的子控件时,直接触发 TabSelected,不触发 TabUnselected
                        if (extraView != null && extraViewPosition == idx && extraViewSelectable) {
                            // currentPosition is left unchanged here, and no view's selected state
                            // is touched.
                            listener.onTabSelected(idx, currentPosition);
                            return;
                        }

                        // 触发两个事件
                        // onTabSelected A
                        // onTabUnselected B
                        listener.onTabSelected(idx, currentPosition);
                        if (extraView != null && extraViewPosition == idx) {
                            extraView.setSelected(true);
                        } else {
                            tabItem.setSelected(true);
                        }
                        listener.onTabUnselected(currentPosition);
                        // When the old index belongs to the extra view, the extra view is cleared
                        // instead of the tab item at that index.
                        if (extraView != null && extraViewPosition == currentPosition) {
                            extraView.setSelected(false);
                        } else {
                            // Relies on a tab item existing at currentPosition.
                            tabItems.get(currentPosition).setSelected(false);
                        }
                        currentPosition = idx;
                    }
                }
            }
        });
        // The position is the child count before this add, so tabs are numbered 0, 1, 2 in the
        // order they are added, and the first one becomes selected.
        tabItem.setTabPosition(tabContainer.getChildCount());
        tabItem.setLayoutParams(tabLayoutParams);
        tabContainer.addView(tabItem);
        tabItems.add(tabItem);
        return this;
    }

    public TabBar setExtraView(View extraView, final int position) {
        return setExtraView(extraView, position, false);
    }

    public TabBar setExtraView(View extraView, final int position, boolean selectable) {
        this.extraView = extraView;
        this.extraViewPosition = position;
        this.extraViewSelectable = selectable;
        // Clicks on the extra view are routed to the tab at the same index, so they go through
        // that tab's click handler.
        extraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        return this;
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animation) {
        setShowing(false, animation, false);
    }

    public void show() {
        show(true);
    }

    public void show(boolean animation) {
        setShowing(true, animation, false);
    }

    public boolean isShowing() {
        return showing;
    }

    public int getCount() {
        return tabItems.size();
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    public void setCurrentItem(final int position) {
        // Posting defers the click to the row's message queue. performClick runs the same handler
        // as a user tap, including interception, and the child at the position must exist by then.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                tabContainer.getChildAt(position).performClick();
            }
        });
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below.
        TabBar.SavedState savedState = (TabBar.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Flips the two views' selected states only when the saved index differs, e.g. a saved 2
        // with current 0 clears child 0 and selects child 2; the listener is not called.
        if (currentPosition != savedState.savedPosition) {
            tabContainer.getChildAt(currentPosition).setSelected(false);
            tabContainer.getChildAt(savedState.savedPosition).setSelected(true);
        }
        currentPosition = savedState.savedPosition;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TabBar.SavedState savedState = new TabBar.SavedState(superState, currentPosition);
        return savedState;
    }

    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<TabBar.SavedState> CREATOR
                = new Parcelable.Creator<TabBar.SavedState>() {
            @Override
            public TabBar.SavedState createFromParcel(Parcel in) {
                return new TabBar.SavedState(in);
            }

            @Override
            public TabBar.SavedState[] newArray(int size) {
                return new TabBar.SavedState[size];
            }
        };
        public int savedPosition;

        public SavedState(Parcelable superState, int currentPos) {
            super(superState);
            this.savedPosition = currentPos;
        }

        public SavedState(Parcel in) {
            super(in);
            // Reads the int after the superclass data, in the same order writeToParcel writes it.
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedPosition);
        }
    }


    /**
     * Callbacks from the tab click handler; the parameters named oldSize carry the previously
     * selected position.
     */
    public interface OnTabSelectedListener {

        /**
         * 是否拦截对tab的点击
         *
         * @param index   点击的 tab 位置
         * @param oldSize 之前选中的 tab 位置
         * @return true:拦截 false:不拦截
         */
        boolean shouldInterceptSelect(int index, int oldSize);

        /**
         * 切换到另外一个tab
         *
         * @param index   要切换到的 tab 的位置
         * @param oldSize 之前选中的 tab 位置
         */
        void onTabSelected(int index, int oldSize);

        /**
         * 重复点击
         *
         * @param tabIndex tab 的位置
         */
        void onTabReselected(int tabIndex);

        /**
         * 从某个 tab 移开
         *
         * @param tab 该 tab index
         */
        void onTabUnselected(int tab);

    }
}
