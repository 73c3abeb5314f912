/*
 * Binds one invited user per row of item_book_friend: an avatar loaded by ImageLoader, the
 * nickname, and the join time shown in the message slot. The status text comes from the item's
 * isAddFriend flag, which is set before the rows are bound. Paging is done through LoadMoreModule.
 */
package com.example.chaoyun.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.module.me.vo.InviterListVo;
import com.example.chaoyun.util.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

/**
 * The users I invited (InvitationActivity): avatar, name, when they joined, and whether they are
 * already my friend (the screen marks isAddFriend from the IM friend list).
 */
public class InvitationAdapter extends BaseQuickAdapter<InviterListVo.ListBean, BaseRecyclerHolder> implements LoadMoreModule {
    public InvitationAdapter() {
        super(R.layout.item_book_friend);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, InviterListVo.ListBean item) {
        SelectableRoundedImageView avatar = holder.getView(R.id.iv_bf_img);
        ImageLoader.load(getContext(), avatar, item.header_image);
        // The tv_bf_eg view of the shared item layout is always hidden here.
        holder.setGone(R.id.tv_bf_eg, true);
        holder.setText(R.id.tv_bf_name, item.nick_name);
        holder.setText(R.id.tv_bf_msg, item.create_time);
        // Only the label text changes with isAddFriend. The row's clickability and look are not
        // touched here.
        holder.setText(R.id.tv_bf_status, getContext().getString(item.isAddFriend ? R.string.s_have_been_added : R.string.s_add_friends));
    }
}
