/*
 * Binds one live-room entry per row from the shared dataset type: cover image, room name, host
 * avatar and nickname, a status badge, and a separator that is left out under the last row.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO;

public class Live1Adapter extends BaseQuickAdapter<DatasetDTO, BaseRecyclerHolder> {

    public Live1Adapter() {
        super(R.layout.item_live_1_1);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, DatasetDTO item) {
        ((ImageView) holder.getView(R.id.iv_live_type)).setSelected(item.live_status == 1);
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_live_1),item.cover_image);
        holder.setText(R.id.tv_live_1_title,item.room_name);
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_live_1_title),item.header_image);
        holder.setText(R.id.tv_live_1_name,item.nick_name);
        // With three items, only position 2 equals size minus 1, so only that row loses its
        // separator.
        if (getItemPosition(item)==getData().size()-1){
            holder.setGone(R.id.view_live_1,true);
        }else {
            holder.setGone(R.id.view_live_1,false);
        }


    }
}
