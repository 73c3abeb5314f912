/*
 * Turns a horizontal RecyclerView into a paged carousel. It adds up the horizontal scroll itself,
 * derives the current page from that total, scales the current and neighbouring items by how far
 * the scroll has left that page, and turns snapping off at both ends. The page width is known only
 * once a posted runnable has measured the list, and until then pageSize stays 0. Margins must be
 * set before attaching, while the scale factor can change at any time. A page listener must be set
 * before the first page change.
 */
package app.orderdb;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class CarouselPager {

    public RecyclerView recyclerView;
    public Context context;

    public DisableableSnapHelper snapHelper;

    /**
     * This is the sum of every dx seen by the scroll listener, in pixels from the start of the
     * list.
     */
    public int scrollX;
    public int currentPage;
    public int pageSize;
    public int itemWidth;
    public int recyclerWidth;

    public float scaleFactor = 0.9f;
    public int edgeMarginStart = 30;
    public int edgeMarginEnd = 30;

    public OnPageSelectedListener pageListener;

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public CarouselPager() {
        snapHelper = new DisableableSnapHelper();
    }

    private void notifyPageChanged() {
        if (pageSize <= 0) return;
        // The page changes only after the scroll is a full pageSize away from the current page
        // start. With pageSize 900 on page 0, a scrollX of 899 keeps page 0 and 900 gives 900 /
        // 900 = 1. Coming back from page 1, a scrollX of 1 gives |1 - 900| = 899 and keeps page 1,
        // and only 0 returns to page 0.
        if (Math.abs(scrollX - currentPage * pageSize) >= pageSize) {
            currentPage = scrollX / pageSize;
            Log.i("zhbss", "" + currentPage);
            pageListener.onPageSelected(currentPage);
        }
    }

    private int computeOffset(int currentPage) {
        return pageSize * currentPage;
    }

    private void initPageLayout() {
        // The work is posted so the list's width is read after layout. The item width is the list
        // width minus twice the summed edge margins passed through dip2px, and that width becomes
        // the page size.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerWidth = recyclerView.getWidth();
                itemWidth = recyclerWidth - ScreenUtil.dip2px(context,
                        (edgeMarginStart + edgeMarginEnd) * 2);
                pageSize = itemWidth;
                // This shows a page set through setCurrentPage before attaching.
                recyclerView.smoothScrollToPosition(currentPage);

                applyScaleEffects();
            }
        });
    }

    private void applyScaleEffects() {
        // This is the distance from the current page start as a fraction of a page, floored at
        // 0.0001. With scaleFactor 0.9 and a fraction of 0.5, the neighbours get 0.1 * 0.5 + 0.9 =
        // 0.95 and the centre gets 1 - 0.1 * 0.5 = 0.95. At the floor, the neighbours sit near 0.9
        // and the centre near 1.
        float fraction = (float) Math.max(Math.abs(scrollX - currentPage * pageSize) * 1.0 / pageSize, 0.0001);

        // Scaling logic for the three relevant items
        View itemLeft = (currentPage > 0) ? recyclerView.getLayoutManager().findViewByPosition(currentPage - 1) : null;
        View itemCenter = recyclerView.getLayoutManager().findViewByPosition(currentPage);
        View itemRight = (currentPage < recyclerView.getAdapter().getItemCount() - 1) ?
                recyclerView.getLayoutManager().findViewByPosition(currentPage + 1) : null;

        // The neighbours grow and the current item shrinks as the scroll moves away from the current page
        if (itemLeft != null) {
            itemLeft.setScaleY((1f - scaleFactor) * fraction + scaleFactor);
        }
        if (itemCenter != null) {
            itemCenter.setScaleY(1f + (scaleFactor - 1f) * fraction);
        }
        if (itemRight != null) {
            itemRight.setScaleY((1f - scaleFactor) * fraction + scaleFactor);
        }
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the list rests exactly at the first or last page offset, snapping is
                    // turned off so the snap helper does not move it. Any other state turns
                    // snapping back on.
                    snapHelper.snapDisabled = (scrollX == 0 || scrollX == computeOffset(recyclerView.getAdapter().getItemCount() - 1));
                } else {
                    snapHelper.snapDisabled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx != 0) {
                    scrollX += dx;
                    notifyPageChanged();
                    applyScaleEffects();
                }
            }
        });

        // The scroll listener is added first, then the layout runnable is posted, and only then
        // does the snap helper attach.
        initPageLayout();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void setPageListener(OnPageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setCurrentPage(int page) {
        // This only stores the page and does not scroll once attached.
        this.currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setScaleFactor(float factor) {
        this.scaleFactor = factor;
    }

    public void setEdgeMarginStart(int margin) {
        this.edgeMarginStart = margin;
    }

    public void setEdgeMarginEnd(int margin) {
        this.edgeMarginEnd = margin;
    }
}
