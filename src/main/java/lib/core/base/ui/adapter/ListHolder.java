/*
 * get is the entry point. It inflates a new row only when there is no view to recycle, and
 * otherwise reads the holder back from the view's tag. In both cases it records the current
 * position.
 */
package lib.core.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of BaseListAdapter: inflates the row layout once and is kept as the row view's tag,
 * so a recycled convertView brings its holder back.
 */
public class ListHolder {

    public View convertView;
    public int position;

    public ListHolder(View convertView) {
        this.convertView = convertView;
        // Storing the holder as the tag is what lets get recover it from a recycled view, so the
        // row view's tag must hold nothing else.
        convertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new one around layoutId inflated into parent when
     * convertView is null.
     */
    public static ListHolder get(Context context, ViewGroup parent, View convertView, int layoutId, int position) {
        ListHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself.
            holder = new ListHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else {
            holder = (ListHolder) convertView.getTag();
        }
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }
}
