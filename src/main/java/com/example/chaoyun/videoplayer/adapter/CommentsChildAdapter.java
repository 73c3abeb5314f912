/*
 * Binds one reply row inside a comment's nested list. It fills the avatar, name, text and time
 * from the reply item and toggles an author badge.
 */
package com.example.chaoyun.videoplayer.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.CommentsVo;

/**
 * 评论
 */
public class CommentsChildAdapter extends BaseQuickAdapter<CommentsVo.ListBean.ChildrensBean, BaseRecyclerHolder> implements LoadMoreModule {

    public CommentsChildAdapter() {
        super(R.layout.vp_item_comments_child);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, CommentsVo.ListBean.ChildrensBean item) {
        ImageLoader.load(this.getContext(), helper.getView(R.id.vp_iv_comments_huifu), item.header_image);
        helper.setText(R.id.vp_tv_reply_name, item.nick_name);
        helper.setText(R.id.vp_tv_com_reply_des, item.reply_content);
        helper.setText(R.id.vp_tv_com_reply_time, item.create_time);
        // The badge shows only when is_owner equals 1; any other value hides it, including on
        // recycled rows.
        helper.setVisible(R.id.vp_tv_is_author_v2,item.is_owner == 1);
    }
}
