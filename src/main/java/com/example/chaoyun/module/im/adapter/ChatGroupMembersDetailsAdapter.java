/*
 * Binds group member cells with the same item layout as the group detail grid, but every row is
 * treated as a member. The extra image view is always hidden, and the avatar and name are always
 * shown. Members with isYinsi 1 show the default head image and an asterisk instead of their face
 * and nickname.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import com.example.chaoyun.util.ViewRadiusHelper;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.home.vo.TextData;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;

/**
 * Class：聊天小组成员详情列表
 */
public class ChatGroupMembersDetailsAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public ChatGroupMembersDetailsAdapter() {
        super(R.layout.item_chat_group_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        SelectableRoundedImageView ivUImg = helper.getView(R.id.iv_cgd_img);
        ViewRadiusHelper.setRadius(ivUImg, 4);

        if (item.isYinsi == 1) {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_cgd_img), "", TextData.getImageHead());
            helper.setText(R.id.tv_cgd_u_name, "*");
        } else {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_cgd_img), item.getFaceUrl(), TextData.getImageHead());
            helper.setText(R.id.tv_cgd_u_name, item.getNickName());
        }

        ImageView ivUAddGroup = helper.getView(R.id.iv_cgd_add_group);

        // The shared layout also contains the extra image view, so these visibilities are set on
        // every bind. This keeps recycled holders showing the member cell.
        helper.setGone(R.id.iv_cgd_img, false);
        ivUAddGroup.setVisibility(View.GONE);
        helper.setGone(R.id.tv_cgd_u_name, false);
    }
}
