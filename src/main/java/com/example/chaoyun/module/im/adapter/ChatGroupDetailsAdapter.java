/*
 * Binds the member grid of a chat group's detail screen. Besides real members, the list may hold
 * entries whose identifier is "-1" or "-2". These show only a fixed drawable in a separate image
 * view, with avatar and name hidden. Members with isYinsi 1 get the default head image and an
 * asterisk name. getRealFriends filters the "-1" and "-2" entries back out so callers receive only
 * members.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.media.cache.ResourceUtils;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Class：聊天小组详情列表（详情）
 */
public class ChatGroupDetailsAdapter extends BaseQuickAdapter<FriendVo, BaseRecyclerHolder> implements LoadMoreModule {
    public ChatGroupDetailsAdapter() {
        super(R.layout.item_chat_group_details);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, FriendVo item) {
        // Avatar and name are loaded for every row, including the "-1" and "-2" entries, whose
        // avatar and name views are then hidden below.
        if(item.isYinsi == 1) {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_cgd_img), "", TextData.getImageHead());
            helper.setText(R.id.tv_cgd_u_name, "*");
        } else {
            ImageLoader.loadImageWithDefault(getContext(), helper.getView(R.id.iv_cgd_img), item.getFaceUrl(), TextData.getImageHead());
            helper.setText(R.id.tv_cgd_u_name, item.getNickName());
        }


        SelectableRoundedImageView ivUImg = helper.getView(R.id.iv_cgd_img);
        ViewRadiusHelper.setRadius(ivUImg, 4);

        ImageView ivUAddGroup = helper.getView(R.id.iv_cgd_add_group);

        // Every branch sets the visibility of all three views, because a recycled holder may carry
        // the state of another row kind. For example, a holder used for "-1" and then reused for a
        // member shows its avatar and name again and hides the extra image.
        if (item.identifier.equals("-1")) {
            helper.setGone(R.id.iv_cgd_img, true);
            ivUAddGroup.setVisibility(View.VISIBLE);
            ivUAddGroup.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.common_add_pictures));
            helper.setGone(R.id.tv_cgd_u_name, true);
        } else if (item.identifier.equals("-2")) {
            helper.setGone(R.id.iv_cgd_img, true);
            ivUAddGroup.setVisibility(View.VISIBLE);
            ivUAddGroup.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.common_jian_pictures));
            helper.setGone(R.id.tv_cgd_u_name, true);
        } else {
            helper.setGone(R.id.iv_cgd_img, false);
            ivUAddGroup.setVisibility(View.GONE);
            helper.setGone(R.id.tv_cgd_u_name, false);
        }
    }

    /**
     * 正常的用户
     */
    public List<FriendVo> getRealFriends() {
        // Keeps data order and drops only entries whose identifier equals "-1" or "-2". An empty
        // list yields an empty result.
        List<FriendVo> friendVos = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            FriendVo friendVo = getData().get(i);
            if (!friendVo.identifier.equals("-1") && !friendVo.identifier.equals("-2")) {
                friendVos.add(friendVo);
            }
        }
        return friendVos;
    }
}
