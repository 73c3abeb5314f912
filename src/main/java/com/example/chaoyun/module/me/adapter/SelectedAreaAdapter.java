/*
 * Lists region rows for one level of the area picker, each a text view built in code showing
 * area_name. The level is held as a name in levelName. getLevelIndex turns it into 0 to 3 by its
 * place in LEVELS, and getCode uses that index to pick which code field of the row to return.
 */
package com.example.chaoyun.module.me.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.RegionAllVo;

/**
 * The region rows of SelectedAreaDialog at one level (Province, City, Area, County, i.e. the
 * dialog's tabs 0 to 3). The row is built in code (no item layout ships for it).
 */
public class SelectedAreaAdapter extends BaseQuickAdapter<RegionAllVo.DataBean, BaseRecyclerHolder> {

    /**
     * The order of LEVELS is the order of the indexes used by getLevelIndex and getCode.
     */
    private static final String[] LEVELS = {"Province", "City", "Area", "County"};

    /**
     * Starts at the province level, index 0.
     */
    public String levelName = LEVELS[0];

    public SelectedAreaAdapter() {
        super(0);
    }

    public void setLevelName(String levelName) {
        // The list is not refreshed here. Only later getLevelIndex and getCode calls see the new
        // level.
        this.levelName = levelName;
    }

    /**
     * The level shown, as the dialog's tab index: 0 province, 1 city, 2 area, 3 county.
     */
    public int getLevelIndex() {
        // The match is exact and case-sensitive. An unknown name, "province" in lowercase, or null
        // gives 0, the province level.
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i].equals(levelName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The code of the row at position, read from the field of the level shown.
     */
    public String getCode(int position) {
        RegionAllVo.DataBean item = getItem(position);
        // For example, levelName "Area" gives index 2, which returns district_code. Index 0 and
        // any other value return province_code.
        switch (getLevelIndex()) {
            case 1:
                return item.city_code;
            case 2:
                return item.district_code;
            case 3:
                return item.street_code;
            default:
                return item.province_code;
        }
    }

    @Override
    protected BaseRecyclerHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is in raw pixels and the text size is in scaled sp.
        row.setPadding(32, 30, 32, 30);
        row.setTextSize(15);
        return createBaseViewHolder(row);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, RegionAllVo.DataBean item) {
        ((TextView) holder.itemView).setText(item.area_name);
    }
}
