/*
 * Builds a MyRecyclerView of twelve 100 px rows in a 400 x 700 frame, with a StickyDecoration that
 * reserves a 50 px header above the first row of each group. Header taps report the group's first
 * position, and row taps add 100 + position, so the two kinds can be told apart in clicked. draw
 * idles the main looper and draws the list to an offscreen bitmap, which lets the decoration place
 * and pin its headers. tap sends a down and an up 50 ms apart at x 100.
 */
package lib.widget.sticky.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.util.MyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.widget.sticky.decoration.listener.GroupInfoProvider;
import lib.widget.sticky.decoration.listener.OnGroupClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickyDecorationTest {

    /** Rows 100 px high, grouped by month; the last row (a footer) has no group. */
    private static final List<String> MONTHS = Arrays.asList("2024-05", "2024-05", "2024-04", "2024-04", "2024-04",
            "2024-04", "2024-04", "2024-04", "2024-04", "2024-04", "2024-04", null);
    private static final int HEADER = 50;

    @Test
    public void headersSitAboveEachGroupAndTapsGiveTheGroupsFirstRow() {
        List<Integer> clicked = new ArrayList<>();
        MyRecyclerView list = newList(clicked);

        // A header's height above the first row of each group, none above the others.
        assertEquals(Arrays.asList(50, 150, 300, 400, 500, 600), tops(list));

        tap(list, 25, 25);       // the first group's header
        tap(list, 275, 275);     // the header in the gap above row 2
        tap(list, 200, 200);     // row 1 (+100): its own click
        tap(list, 25, 200);      // a drag from a header: no tap
        // y 25 is in the first header (0 to 50), giving 0. y 275 is in the header gap from 250 to
        // 300, giving 2. y 200 is inside row 1 (150 to 250), giving 101. A down at 25 and up at
        // 200 is a drag and adds nothing.
        assertEquals(Arrays.asList(0, 2, 101), clicked);

        // Scrolled into the first group, its header stays pinned at the top over row 1, which
        // does not take the tap; scrolled into the second group, the pinned header is its own.
        list.scrollBy(0, 200);
        draw(list);
        tap(list, 25, 25);
        list.scrollBy(0, 200);
        draw(list);
        tap(list, 25, 25);
        assertEquals(Arrays.asList(0, 2, 101, 0, 2), clicked);

        // Taken off the list, the decoration no longer answers taps: the row under it does.
        list.removeItemDecorationAt(0);
        draw(list);
        tap(list, 25, 25);
        // 103 shows that, once the decoration is removed, the row under y 25 is position 3 and
        // takes its own click.
        assertEquals(Arrays.asList(0, 2, 101, 0, 2, 103), clicked);
    }

    private static MyRecyclerView newList(final List<Integer> clicked) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyRecyclerView list = new MyRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind captures its own position, so the click reports the row as 100
                        // + position.
                        clicked.add(100 + position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return MONTHS.size();
            }
        });
        list.addItemDecoration(StickyDecoration.Builder.init(new GroupInfoProvider() {
            @Override
            public String getGroupName(int position) {
                // A null name for position 11 leaves that row without a header.
                return MONTHS.get(position);
            }

            @Override
            public View getGroupView(int position) {
                TextView header = new TextView(RuntimeEnvironment.getApplication());
                header.setText(MONTHS.get(position));
                return header;
            }
        }).setCacheEnable(true).setGroupHeight(HEADER).setOnClickListener(new OnGroupClickListener() {
            @Override
            public void onClick(int position, int id) {
                clicked.add(position);
            }
        }).build());
        FrameLayout root = new FrameLayout(activity);
        // A fixed 400 x 700 size keeps rows 0 to 5 laid out (the last top is 600), so
        // findViewByPosition in tops finds each one.
        root.addView(list, new FrameLayout.LayoutParams(400, 700));
        activity.setContentView(root);
        draw(list);
        return list;
    }

    private static List<Integer> tops(RecyclerView list) {
        List<Integer> tops = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            tops.add(list.getLayoutManager().findViewByPosition(i).getTop());
        }
        return tops;
    }

    private static void draw(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap matches the list's size, so the whole list, with its decoration, is drawn.
        list.draw(new Canvas(Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888)));
    }

    private static void tap(RecyclerView list, float downY, float upY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, downY, 0));
        // The up comes 50 ms after the down at the same x; the same y makes a tap, while a
        // different y makes a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, upY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
