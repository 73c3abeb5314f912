/*
 * Called by StickyDecoration once a down and an up land on one header within the touch slop.
 */
package lib.widget.sticky.decoration.listener;

/**
 * A click on a group header: position is the group's first row, id the id of the clicked view
 * inside the header (View.NO_ID when it has none).
 */
public interface OnGroupClickListener {

    void onClick(int position, int id);
}
