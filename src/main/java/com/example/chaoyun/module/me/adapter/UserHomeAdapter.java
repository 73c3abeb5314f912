/*
 * Shows a user's videos as tiles in item_user, each loading cover_image into the thumbnail and
 * printing agree_count as the like figure.
 */
package com.example.chaoyun.module.me.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.VideoListVo;

public class UserHomeAdapter extends BaseQuickAdapter<VideoListVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule{
    @Override
    public void convert(BaseRecyclerHolder holder, VideoListVo.ListBean item) {
        ImageLoader.load(getContext(), holder.getView(R.id.iv_user_video_img), item.cover_image);
        // agree_count goes straight to setText, so it appears as stored, without formatting.
        holder.setText(R.id.tv_user_icon_like, item.agree_count);
    }
    public UserHomeAdapter() {
        super(R.layout.item_user);
    }
}
