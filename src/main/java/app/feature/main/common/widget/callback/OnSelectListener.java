/*
 * Callback that hands one selected string value to its listener.
 */
package app.feature.main.common.widget.callback;

public interface OnSelectListener {
    void onSelected(String value);
}
