/*
 * City list adapter that builds each row in code as a letter header above a city name. The header
 * is shown only on the first city of a letter, found by comparing with the previous item. This
 * needs the data already grouped by letter. getLetterPosition scans for the same letters so the
 * side bar can scroll to the start of a group.
 */
package com.example.chaoyun.module.home.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.CityListDealWithVo;
import com.example.chaoyun.util.DimenUtils;

/**
 * The cities of SelectedCityActivity, sorted by first letter: the first city of each letter shows
 * the letter above it, and the side bar jumps to a letter with getLetterPosition.
 */
public class CityListAdapter extends BaseQuickAdapter<CityListDealWithVo.ListBean, BaseRecyclerHolder> {

    public CityListAdapter() {
        // 0 as layout: rows come from onCreateDefViewHolder.
        super(0);
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView letter = new TextView(getContext());
        letter.setBackgroundColor(Color.parseColor("#F5F5F5"));
        letter.setTextColor(Color.GRAY);
        letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(26));
        letter.setPadding(DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(8), 0, DimenUtils.scaleWidth(8));
        row.addView(letter);
        TextView name = new TextView(getContext());
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
        name.setPadding(DimenUtils.scaleWidth(30), DimenUtils.scaleWidth(24), 0, DimenUtils.scaleWidth(24));
        row.addView(name);
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, CityListDealWithVo.ListBean item) {
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView letter = (TextView) row.getChildAt(0);
        int position = getItemPosition(item);
        // Example: letters A, A, B give headers on positions 0 and 2 only; position 0 always shows
        // one because it has no previous item.
        boolean first = position == 0 || getItem(position - 1).getHeadLetter() != item.getHeadLetter();
        // Visibility is set on every bind because a recycled row may earlier have been the first
        // of a group.
        letter.setVisibility(first ? View.VISIBLE : View.GONE);
        letter.setText(item.headLetterStr);
        ((TextView) row.getChildAt(1)).setText(item.city_name);
    }

    /**
     * The adapter position (headers counted) of the first city under the letter, -1 if none.
     */
    public int getLetterPosition(char letter) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getHeadLetter() == letter) {
                // Adds the header count so the result can be used directly as an adapter position:
                // with one header, the first B at data index 5 returns 6.
                return i + getHeaderLayoutCount();
            }
        }
        return -1;
    }
}
