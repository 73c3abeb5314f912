/*
 * Adds nothing to RecyclerView.ViewHolder; it gives the adapter a concrete holder type to create.
 */
package lib.core.base.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerAdapter.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
