/*
 * NestedRefreshLayout calls onPull on every move, onPullUp or onPullDown when the trigger is
 * crossed, onRefreshing after a release past it, onRefreshFinish from finishRefresh, and onReset
 * whenever the pull returns to zero.
 */
package me.winds.widget.cluster.refresh;

/**
 * The header of NestedRefreshLayout, told each step of a pull.
 */
public interface IPullRefreshView {

    /**
     * The header moved: scrollTopY is how far the content is pulled down, scrollHeadY the distance
     * at which a release refreshes.
     */
    void onPull(float scrollTopY, float scrollHeadY);

    /**
     * Pulled less than the refresh distance: releasing now goes back without refreshing.
     */
    void onPullUp();

    /**
     * Pulled past the refresh distance: releasing now refreshes.
     */
    void onPullDown();

    void onRefreshing();

    void onRefreshFinish();

    /**
     * Back at rest.
     */
    void onReset();
}
