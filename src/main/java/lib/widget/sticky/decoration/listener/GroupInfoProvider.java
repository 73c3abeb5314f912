/*
 * StickyDecoration asks getGroupName for many positions per draw, walking back through each group,
 * and a null from getGroupView leaves that header undrawn.
 */
package lib.widget.sticky.decoration.listener;

import android.view.View;

/**
 * Tells StickyDecoration how the list is grouped: rows with equal group names form one group
 * (a null name: the row belongs to no group, e.g. a footer), and the view drawn as its header.
 */
public interface GroupInfoProvider {

    String getGroupName(int position);

    /**
     * The header of the group starting at position.
     */
    View getGroupView(int position);
}
