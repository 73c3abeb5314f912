/*
 * Fills one comment row from a CommentsVo.DataBean with avatar, nickname, text and creation time;
 * implementing LoadMoreModule lets the BaseQuickAdapter library attach paged load-more to the
 * list.
 */
package com.example.chaoyun.module.home.adapter;

import com.example.chaoyun.util.ImageLoader;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.home.vo.CommentsVo;

public class CommentsListAdapter extends BaseQuickAdapter<CommentsVo.DataBean, BaseRecyclerHolder>
        implements LoadMoreModule {
    public CommentsListAdapter() {
        super(R.layout.item_comments_list);
    }

    @Override
    public void convert(BaseRecyclerHolder baseRecyclerHolder, CommentsVo.DataBean dataBean) {
        // Unlike the text fields, the avatar goes through loadImageWithDefault with
        // default_avatar_me passed as its fallback resource.
        ImageLoader.loadImageWithDefault(getContext(), (ImageView) baseRecyclerHolder.getView(R.id.iv_comments),
                dataBean.header_image,
                R.mipmap.default_avatar_me);

        baseRecyclerHolder.setText(R.id.tv_comments_user, dataBean.nick_name);
        baseRecyclerHolder.setText(R.id.tv_comments_content, dataBean.content);
        // create_time is shown exactly as received, with no date formatting here.
        baseRecyclerHolder.setText(R.id.tv_comments_time, dataBean.create_time);
    }
}
