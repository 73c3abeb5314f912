// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator.buildins.commonnavigator.abs):
// a tab title; the navigator tells it when it is selected and how far the pager has moved onto or off it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The pager moves off this tab; leavePercent goes from 0 (fully on it) to 1 (fully off).
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * The pager moves onto this tab; enterPercent goes from 0 (not on it) to 1 (fully on it).
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
