/*
 * Shows just a friend's avatar, loaded from FriendVo.faceUrl into the same row layout and image
 * view that SendFriendDialogAdapter uses. There is no group branch, no name text and no selection
 * state; each bind is a single image load.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

public class SendFriendDialogAdapterV2 extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {

    public SendFriendDialogAdapterV2() {
        super(R.layout.item_send_friend_dialog);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        SelectableRoundedImageView iv = helper.getView(R.id.iv_send_firend_head);
        ImageLoader.load(getContext(), iv, item.faceUrl);
    }

}
