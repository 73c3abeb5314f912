/*
 * Factory for a custom status view, called with the layer as its parent on each show.
 */
package app.framework.base.status;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of a status in place of the built-in one (see StatusView.setCustomStatus). A
 * retry button in it needs the id btn_retry.
 */
public interface StatusLayout {
    View createView(ViewGroup parent);
}
