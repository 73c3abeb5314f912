package com.example.chaoyun.module.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.live.vo.GiftVo;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import app.media.cache.ResourceUtils;

/**
 * The coin packages of RechargeDialog, in a grid: the coins (in the price unit) and the price; the
 * tapped one is marked. Each cell is built in code.
 */
public class RechargeAdapter extends BaseQuickAdapter<GiftVo.SetMealLsitDTO, BaseRecyclerHolder> {
    private static final int ID_COIN = 1;
    private static final int ID_PRICE = 2;
    /** -1 while nothing is selected. */
    public int selectedPosition = -1;
    public String priceUnit;

    public RechargeAdapter() {
        super(0);
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        int padding = DimenUtils.scaleWidth(20);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView coin = new TextView(context);
        coin.setId(ID_COIN);
        coin.setGravity(Gravity.CENTER);
        cell.addView(coin);
        TextView price = new TextView(context);
        price.setId(ID_PRICE);
        price.setGravity(Gravity.CENTER);
        price.setTextColor(Color.GRAY);
        cell.addView(price);
        return createBaseViewHolder(cell);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, GiftVo.SetMealLsitDTO item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        holder.setText(ID_COIN, String.format("%1$s%2$s", item.coin, priceUnit));
        holder.setText(ID_PRICE, String.format("%1$s%2$s", item.price, getContext().getString(R.string.s_yuan)));
        holder.setTextColor(ID_COIN, selected ? Color.parseColor(ColorUtil.getThemeColor()) : ResourceUtils.getColor(R.color.textMain));
        holder.itemView.setSelected(selected);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }
}
