/*
 * Shows top-level comments as list rows. Each row gets its own vertical list of replies, rendered
 * by CommentsChildAdapter. insertComment merges a newly submitted comment into the loaded data: if
 * a loaded comment has the same cid, its replies are added to the front of that comment's reply
 * list; otherwise the comment becomes the new first row. The whole list is then redrawn.
 */
package com.example.chaoyun.videoplayer.adapter;

import com.example.chaoyun.util.ImageLoader;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.CommentsVo;
import com.example.chaoyun.videoplayer.vo.SubmitCommentsVo;

/**
 * 评论
 */
public class CommentsAdapter extends BaseQuickAdapter<CommentsVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {

    public CommentsAdapter() {
        super(R.layout.vp_item_comments);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, CommentsVo.ListBean item) {
        ImageLoader.load(this.getContext(), helper.getView(R.id.vp_iv_comments), item.header_image);
        helper.setText(R.id.vp_tv_com_name, item.nick_name);
        // The author badge is visible only when is_owner is exactly 1; any other value hides it.
        helper.setVisible(R.id.vp_tv_is_author, item.is_owner == 1);
        helper.setText(R.id.vp_tv_com_des, item.reply_content);
        helper.setText(R.id.vp_tv_com_time, item.create_time);
        // A fresh child adapter and layout manager are built on every bind, so a recycled row
        // never keeps the previous comment's replies.
        CommentsChildAdapter commentsChildAdapter = new CommentsChildAdapter();
        RecyclerView mRecyclerView = helper.getView(R.id.vp_mrl_item_com);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(commentsChildAdapter);
        commentsChildAdapter.setNewInstance(item.childrens);
    }

    public void insertComment(SubmitCommentsVo submitCommentsVo) {
        boolean isAdd = false;
        for (int i = 0; i < getData().size(); i++) {
            // Matching is by cid. For example, a submitted row with cid 7 puts its childrens at
            // index 0 of loaded comment 7's replies, keeping their order.
            if (getData().get(i).cid == submitCommentsVo.row.cid) {
                getData().get(i).childrens.addAll(0,submitCommentsVo.row.childrens);
                isAdd = true;
                break;
            }
        }
        // No loaded comment shares the cid, so the submission is treated as a new top-level
        // comment.
        if (!isAdd) {
            getData().add(0, submitCommentsVo.row);
        }
        // A full refresh is used because either a nested reply list or every row position may have
        // changed.
        notifyDataSetChanged();
    }

}
