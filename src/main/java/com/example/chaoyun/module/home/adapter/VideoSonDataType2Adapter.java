/*
 * Binds one row of the single-column video list from a ListDTO: cover image, description as title,
 * uploader avatar and nickname. It is the child adapter used by the linear blocks of the video
 * section.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.VideoVo.ListDTO;

public class VideoSonDataType2Adapter extends BaseQuickAdapter<ListDTO, BaseRecyclerHolder> {
    public VideoSonDataType2Adapter() {
        super(R.layout.item_video_son_data_2);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, ListDTO item) {
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_vsd_2),item.cover_image);
        holder.setText(R.id.tv_vsd_title_2,item.description);
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_vsd_2_title),item.header_image);
        holder.setText(R.id.tv_dsd_2_text,item.nick_name);
    }
}
