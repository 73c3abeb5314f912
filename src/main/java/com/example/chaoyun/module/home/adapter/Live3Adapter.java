/*
 * Binds one row of the third live block style from a dataset entry, filling cover, title, host
 * avatar and nickname.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO;

public class Live3Adapter extends BaseQuickAdapter<DatasetDTO, BaseRecyclerHolder> {
    public Live3Adapter() {
        super(R.layout.item_live_1_3);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, DatasetDTO item) {
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_live_1_3),item.cover_image);
        ((ImageView) holder.getView(R.id.iv_lives_1_3)).setSelected(item.live_status == 1);
        holder.setText(R.id.tv_live_1_3_title,item.room_name);
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_live_1_3_title),item.header_image);
        holder.setText(R.id.tv_live_1_3_name,item.nick_name);
    }
}
