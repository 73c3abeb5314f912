/*
 * Binds one tile of the two-column video grid from a VideoVo.ListDTO: cover image, description as
 * title, uploader avatar and nickname. It is the child adapter used by the grid blocks of the
 * video section.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.VideoVo;

public class VideoSonDataType1Adapter extends BaseQuickAdapter<VideoVo.ListDTO, BaseRecyclerHolder> {
    public VideoSonDataType1Adapter() {
        super(R.layout.item_video_son_data_1);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, VideoVo.ListDTO item) {
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_vsd_1),item.cover_image);
        holder.setText(R.id.tv_vsd_title,item.description);
        ImageLoader.load(getContext(),(ImageView) holder.getView(R.id.iv_vsd_1_title),item.header_image);
        holder.setText(R.id.tv_dsd_1_text,item.nick_name);
    }
}
