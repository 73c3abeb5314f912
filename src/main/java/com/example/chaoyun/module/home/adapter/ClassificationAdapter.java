/*
 * Binds each dataset entry of a home-page component into an item_classification cell, loading its
 * pic into the icon and its title into the label. A color string, when present, recolors the
 * label; otherwise the layout's own text color stays.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.HomeCustomVo;

public class ClassificationAdapter extends BaseQuickAdapter<HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO, BaseRecyclerHolder> {
    public ClassificationAdapter() {
        super(R.layout.item_classification);
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO datasetDTO) {
        ImageLoader.load(getContext(), (ImageView) baseRecyclerHolder.getView(R.id.iv_cl),
                datasetDTO.pic);
        baseRecyclerHolder.setText(R.id.tv_cl_text,
                datasetDTO.title);

        // A null or empty color skips parsing; any other value goes to Color.parseColor, which
        // throws for a string it cannot read.
        if (!TextUtils.isEmpty(datasetDTO.color)) {
            baseRecyclerHolder.setTextColor(R.id.tv_cl_text, Color.parseColor(datasetDTO.color));
        }
    }
}
