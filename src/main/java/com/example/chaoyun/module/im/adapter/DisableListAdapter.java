/*
 * Binds rows of the group member mute-setting list, each showing the member's face image from
 * faceUrl and nickName.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

/**
 *         Class：设置成员禁言列表
 */
public class DisableListAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public DisableListAdapter() {
        super(R.layout.item_disable);
    }

    /**
     * Binds only the avatar and nickname.
     */
    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        ImageLoader.load(getContext(), helper.getView(R.id.iv_disable_img), item.faceUrl);
        helper.setText(R.id.tv_disable_user_name, item.nickName);
    }
}
