/*
 * Lists social-circle notices: each row shows the sender's avatar and name, the time, and a
 * thumbnail of the post concerned.
 */
package com.example.chaoyun.module.me.ui.social.adapter;

import com.example.chaoyun.util.ImageLoader;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.vo.NoticeListVo;

public class SocialCircleNoticeAdapter extends BaseQuickAdapter<NoticeListVo.ListDTO, BaseRecyclerHolder> implements LoadMoreModule {

    public SocialCircleNoticeAdapter() {
        super(R.layout.item_social_circle_notice);

    }

    @Override
    public void convert(@NonNull BaseRecyclerHolder holder, NoticeListVo.ListDTO item) {

        ImageLoader.load(getContext(), holder.getView(R.id.iv_notice_head), item.header_image);
        holder.setText(R.id.tv_notice_str, item.nick_name);

        // msg_type 1 shows the icon and hides the text, msg_type 2 shows the reply text and hides
        // the icon, and any other value shows both.
        holder.setGone(R.id.iv_notice, item.msg_type == 2 ? true:false);
        holder.setGone(R.id.tv_notice, item.msg_type == 1 ? true:false);

        holder.setText(R.id.tv_notice, item.reply_txt);
        holder.setText(R.id.tv_notice_time, item.create_time);

        // Picture posts (circle_type 1) use detail_pictures as the thumbnail and hide the play
        // overlay; video posts (2) use the cover image, and the overlay is shown for every type
        // but 1.
        if (item.circle_type == 1){
            ImageLoader.load(getContext(), holder.getView(R.id.iv_notice_type), item.detail_pictures);
        }else if (item.circle_type == 2){
            ImageLoader.load(getContext(), holder.getView(R.id.iv_notice_type), item.detail_video_image);
        }

        holder.setGone(R.id.iv_sc_nc_bofang_video, item.circle_type == 1 ? true:false);

    }
}
