/*
 * Card adapter for membership plans whose views are built in code, not inflated.
 * onCreateDefViewHolder makes a card with three text rows, and convert fills them by child index
 * and styles the border from selectedPosition. getSelectedMealTime reads the chosen plan back.
 * setSelected is the only shown way the selection changes, and it redraws every card.
 */
package com.example.chaoyun.module.home.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.VipInfoVo;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

/**
 * The advertiser membership plans of AdvertiserMemberActivity: one card per plan (its time, its
 * price, "推荐" on the recommended one), one of them selected; the selected plan's time is what the
 * order is created for.
 */
public class AdvertiserMemberAdapter extends BaseQuickAdapter<VipInfoVo.SetMealDTO, BaseRecyclerHolder> {

    /**
     * Data index of the chosen plan; -1 means none, which leaves every card grey.
     */
    public int selectedPosition = -1;

    public AdvertiserMemberAdapter() {
        // Layout resource 0: no layout is inflated, because onCreateDefViewHolder builds the card.
        super(0);
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // A full redraw rather than a single item change, because both the new and the previously
        // selected card must restyle.
        notifyDataSetChanged();
    }

    /**
     * set_meal_time of the selected plan, "" when none is selected.
     */
    public String getSelectedMealTime() {
        // The bounds check covers -1 and a list that shrank after selection; for example,
        // selectedPosition 3 with two plans returns "".
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getItem(selectedPosition).set_meal_time : "";
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // design pixels: the holder (BaseRecyclerHolder) scales the card's size and margins
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(200, 220);
        params.setMargins(10, 0, 10, 0);
        card.setLayoutParams(params);
        // Child order is fixed here and relied on by convert: 0 is the recommend label, 1 is the
        // price (the larger 40 size) and 2 is the plan time.
        for (int i = 0; i < 3; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(i == 1 ? 40 : 26));
            card.addView(tv);
        }
        return createBaseViewHolder(card);
    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, VipInfoVo.SetMealDTO item) {
        LinearLayout card = (LinearLayout) holder.itemView;
        // getItemPosition gives the item's data index, the same index that setSelected stores.
        boolean selected = getItemPosition(item) == selectedPosition;
        int theme = Color.parseColor(ColorUtil.getThemeColor());
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(DimenUtils.scaleWidth(12));
        border.setStroke(DimenUtils.scaleWidth(2), selected ? theme : Color.LTGRAY);
        card.setBackground(border);
        card.setSelected(selected);
        TextView recommend = (TextView) card.getChildAt(0);
        // The label is cleared rather than hidden, since a recycled card may have shown it for
        // another plan.
        recommend.setText(item.is_recommend == 1 ? card.getContext().getString(R.string.s_recommended) : "");
        recommend.setTextColor(theme);
        TextView price = (TextView) card.getChildAt(1);
        price.setText("￥" + item.set_meal_price);
        price.setTextColor(selected ? theme : Color.DKGRAY);
        TextView time = (TextView) card.getChildAt(2);
        time.setText(item.set_meal_time);
        time.setTextColor(Color.GRAY);
    }
}
