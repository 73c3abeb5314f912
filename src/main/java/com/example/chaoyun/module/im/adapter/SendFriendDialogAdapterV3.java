/*
 * Shows one combined avatar per group in a dialog row, reusing the single-image layout of the
 * other dialog adapters. On every bind it reads the group's member avatar URLs from the local
 * database by groupId. It then has ImageBuilder compose them into one rounded grid with light-grey
 * gaps in the row's view. Nothing is cached on the item, so rebinding a row repeats the lookup and
 * the build.
 */
package com.example.chaoyun.module.im.adapter;

import app.greendao.helper.DatabaseUtils;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import android.graphics.Color;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.joooonho.SelectableRoundedImageView;

public class SendFriendDialogAdapterV3 extends BaseQuickAdapter<GroupInfoVo, BaseRecyclerHolder> implements LoadMoreModule {

    public SendFriendDialogAdapterV3() {
        super(R.layout.item_send_friend_dialog);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, GroupInfoVo item) {
        SelectableRoundedImageView iv = helper.getView(R.id.iv_send_firend_head);
        String[] groupAvatarUrls = DatabaseUtils.getGroupUrls(item.groupId);
        // Only null skips the build. An empty array is still handed to the builder, and unlike the
        // other adapters there is no default-avatar fallback here.
        if (groupAvatarUrls != null){
            ImageBuilder.with(getContext())
                    .setTransform(new RoundedTransform()).setSize(180)
                    .setGap(5)
                    .setGapColor(Color.parseColor("#E8E8E8"))
                    .setUrls(groupAvatarUrls)
                    .setImageView(iv).setOnSubItemIndexListener(new SubItemIndexListener() {
                        @Override
                        public void onSubItemIndex(int nextPosition) {
                            // The callback only logs the sub-item index.
                            Log.e("SubItemIndex", "--->" + nextPosition);
                        }
                    })
                    .build();
        }
    }

}
