/*
 * Lists online users with avatar, nickname and a follow-state pair of buttons. show_btn decides
 * whether the pair is shown at all; when shown, is_attention picks which of the two is visible.
 */
package com.example.chaoyun.module.live.adapter;

import android.widget.ImageView;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

public class OnlineAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public OnlineAdapter() {
        super(R.layout.item_online);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, FriendVo item) {
        ImageLoader.load(getContext(), (ImageView) holder.getView(R.id.iv_onlin_img), item.faceUrl);
        holder.setText(R.id.tv_c_name, item.nickName);
        // For any value other than 1 both buttons are hidden.
        if (item.show_btn == 1) {
            // setGone hides when true, so is_attention 0 leaves only the add button and 1 only the
            // "added" label; other values show both.
            holder.setGone(R.id.tv_c_have_been_added, item.is_attention == 0);
            holder.setGone(R.id.tv_c_add_buddy, item.is_attention == 1);

        } else {
            holder.setGone(R.id.tv_c_have_been_added, true);
            holder.setGone(R.id.tv_c_add_buddy, true);
        }
    }
}
