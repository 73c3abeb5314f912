/*
 * getItemOffsets opens a gap of groupHeight above each group's first row, and onDrawOver paints
 * headers into those gaps, pins the top one and records each drawn header's bounds in
 * drawnHeaders. Touches are matched against those bounds: on its first draw the decoration puts a
 * touch listener on the list, and onTouchDown and onTouchUp pair a down and an up on the recorded
 * headers to report a tap. Group membership is found afresh each time by walking names backwards
 * through the provider, while header views come from the provider or, with the cache on, from
 * viewCache. Headers are therefore clickable only after a draw, and only where they were last
 * drawn.
 */
package lib.widget.sticky.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list.decoration.touch.TouchDecoration;

import java.util.ArrayList;
import java.util.List;

import lib.widget.sticky.decoration.listener.GroupInfoProvider;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;

/**
 * Group headers for a vertical list: consecutive rows with the same group name share a header
 * drawn above the first of them, and the header of the group at the top stays pinned there
 * until the next group's header pushes it up. A tap on a header goes to the click listener with
 * the group's first row; the row under the header does not get it.
 */
public class StickyDecoration extends TouchDecoration {

    private final GroupInfoProvider provider;
    private final boolean cacheEnable;
    /**
     * Height in px of every header and of the gap reserved above each group's first row; the
     * Builder leaves it 0 unless set, which reserves no gap.
     */
    private final int groupHeight;
    /**
     * May be null; then onTouchUp never consumes a tap.
     */
    private final OnGroupClickListener clickListener;
    /** Header views by the group's first position (with the cache on). */
    private final SparseArray<View> viewCache = new SparseArray<>();
    /** The headers drawn last: group first position and where. */
    private final List<int[]> drawnHeaders = new ArrayList<>();
    /**
     * The list the touch listener was set on; null until the first onDrawOver, which is why
     * onTouchUp checks header before calling isAttached.
     */
    private RecyclerView attachedTo;
    private int touchSlop;
    /**
     * The recorded header under the last down, or null; cleared on every up so one down is never
     * paired with a later up.
     */
    private int[] downHeader;
    /**
     * Where the last down landed, to tell a tap from a drag against the touch slop.
     */
    private float downX;
    private float downY;

    private StickyDecoration(Builder builder) {
        provider = builder.provider;
        cacheEnable = builder.cacheEnable;
        groupHeight = builder.groupHeight;
        clickListener = builder.clickListener;
    }

    /**
     * Replaces the header of the group holding position with view and draws it again.
     */
    public void notifyRedraw(RecyclerView recyclerView, View view, int position) {
        // Keyed by the group's first position, the same key groupView reads, so any position in
        // the group reaches the same entry; with the cache off only the redraw happens and the
        // provider is asked anew.
        int first = firstInGroup(position);
        if (cacheEnable) {
            viewCache.put(first, view);
        }
        recyclerView.invalidate();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the first row of a named group gets the gap; rows with a null name and rows without
        // a known adapter position get none. With names A, A, B, positions 0 and 2 get groupHeight
        // on top and position 1 gets 0.
        if (position != RecyclerView.NO_POSITION && provider.getGroupName(position) != null && firstInGroup(position) == position) {
            outRect.top = groupHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Taps are set up here, on the first draw, since this is where the decoration first learns
        // its list.
        attachTouch(parent);
        // Rebuilt on every draw so hit tests match what is on screen now.
        drawnHeaders.clear();
        // Headers span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Used to tell whether a next position exists when checking for the last row of a group.
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = provider.getGroupName(position);
            if (name == null) {
                continue;
            }
            int first = firstInGroup(position);
            // The first visible row draws its group's header pinned at the top; further rows
            // draw a header only where a group starts.
            if (i != 0 && first != position) {
                continue;
            }
            // With groupHeight 100, a group's first row at top 300 gets its header from 200 to
            // 300, inside its gap; once the top row has scrolled to top 40, the header stays
            // pinned from 0 to 100.
            int bottom = Math.max(groupHeight, child.getTop());
            // The last row of a group pushes the pinned header up as it scrolls out.
            boolean lastInGroup = position + 1 >= itemCount || !name.equals(provider.getGroupName(position + 1));
            // If that last row's bottom is at 70, the header's bottom becomes 70 and its top -30,
            // so it slides up with the row.
            if (lastInGroup && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            // A null header from the provider leaves this group undrawn and untappable.
            View header = groupView(first);
            if (header == null) {
                continue;
            }
            int width = right - left;
            // The header is measured to exactly the strip's size and laid out at the origin; it is
            // then placed by translating the canvas rather than by moving the view.
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, width, groupHeight);
            int top = bottom - groupHeight;
            // save and restore undo the translate and clip so the next header starts from the
            // list's own canvas state; the clip keeps the header inside its strip.
            c.save();
            c.translate(left, top);
            c.clipRect(0, 0, width, groupHeight);
            header.draw(c);
            c.restore();
            // Stored as {first, left, top, right, bottom} in list coordinates; headerAt and
            // onTouchUp read these indices.
            drawnHeaders.add(new int[]{first, left, top, right, bottom});
        }
    }

    /**
     * Without the cache the provider is asked on every draw. With it, a null from the provider is
     * stored but still reads as missing, so the provider is asked again next time.
     */
    private View groupView(int first) {
        if (!cacheEnable) {
            return provider.getGroupView(first);
        }
        View view = viewCache.get(first);
        if (view == null) {
            view = provider.getGroupView(first);
            viewCache.put(first, view);
        }
        return view;
    }

    /**
     * The first position of the group holding position.
     */
    private int firstInGroup(int position) {
        // Walks back while the previous row has the same name, so the cost grows with the group's
        // size. Names A, A, B, B at positions 0 to 3 give firstInGroup(3) = 2 and firstInGroup(1)
        // = 0; a null name returns position itself.
        String name = provider.getGroupName(position);
        while (position > 0 && name != null && name.equals(provider.getGroupName(position - 1))) {
            position--;
        }
        return position;
    }

    private void attachTouch(RecyclerView parent) {
        // Runs once per list; a different list gets a new listener and its own touch slop.
        if (attachedTo == parent) {
            return;
        }
        attachedTo = parent;
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        // MyRecyclerView hands over the taps that land on a row. A tap on a header drawn in the
        // gap above a group's first row reaches no row: the list takes it itself, and it arrives
        // here.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(e);
                        break;
                    case MotionEvent.ACTION_UP:
                        return onTouchUp(e);
                }
                return false;
            }
        });
    }

    @Override
    public void onTouchDown(MotionEvent e) {
        // Looks up the down among the headers as they were drawn at the last onDrawOver.
        downHeader = headerAt(e.getX(), e.getY());
        downX = e.getX();
        downY = e.getY();
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        int[] header = downHeader;
        downHeader = null;
        // A decoration taken off the list (e.g. over an empty page) no longer takes taps.
        if (clickListener == null || header == null || !isAttached()) {
            return false;
        }
        // A tap: down and up on the same header, without moving further than the touch slop.
        int[] upHeader = headerAt(e.getX(), e.getY());
        if (upHeader == null || upHeader[0] != header[0]
                || Math.abs(e.getX() - downX) >= touchSlop || Math.abs(e.getY() - downY) >= touchSlop) {
            return false;
        }
        // Coordinates are made relative to the header's top-left from the stored left and top,
        // which is negative while the header is pushed up: with top -30, a tap at y 20 is looked
        // up at y 50 inside the header.
        View view = groupView(header[0]);
        int id = view == null ? View.NO_ID : idAt(view, (int) e.getX() - header[1], (int) e.getY() - header[2]);
        clickListener.onClick(header[0], id);
        return true;
    }

    private boolean isAttached() {
        // Scans the list's current decorations for this instance; the touch listener stays on the
        // list after the decoration is removed, so this check is what ends taps.
        for (int i = 0; i < attachedTo.getItemDecorationCount(); i++) {
            if (attachedTo.getItemDecorationAt(i) == this) {
                return true;
            }
        }
        return false;
    }

    private int[] headerAt(float x, float y) {
        // Later headers are drawn over earlier ones, so they are looked at first.
        for (int i = drawnHeaders.size() - 1; i >= 0; i--) {
            int[] h = drawnHeaders.get(i);
            // Right and bottom are exclusive, so a point on the line where two stacked headers
            // meet belongs to the lower one.
            if (x >= h[1] && x < h[3] && y >= h[2] && y < h[4]) {
                return h;
            }
        }
        return null;
    }

    /**
     * The id of the innermost view with an id under (x, y) of the header, else View.NO_ID.
     */
    private static int idAt(View view, int x, int y) {
        // Children are tried from last to first because later children draw on top. The recursion
        // returns the deepest visible child with an id under the point, else falls back to the
        // parent's id: a header whose button spans x 200 to 300 gives the button's id for a tap at
        // x 250, and its own id elsewhere.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    int id = idAt(child, x - child.getLeft(), y - child.getTop());
                    if (id != View.NO_ID) {
                        return id;
                    }
                }
            }
        }
        return view.getId();
    }

    /**
     * Starts with cacheEnable false, groupHeight 0 and no listener until set.
     */
    public static class Builder {

        private final GroupInfoProvider provider;
        private boolean cacheEnable;
        private int groupHeight;
        private OnGroupClickListener clickListener;

        private Builder(GroupInfoProvider provider) {
            this.provider = provider;
        }

        public static Builder init(GroupInfoProvider provider) {
            return new Builder(provider);
        }

        /**
         * Keep each group's header view instead of asking the provider on every draw.
         */
        public Builder setCacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setOnClickListener(OnGroupClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * The decoration copies the Builder's values here, so later Builder changes do not reach
         * it.
         */
        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
