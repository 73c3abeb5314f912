/*
 * Draws only the avatar for each conversation in a dialog row. A type 2 item with a group ID shows
 * its cached bitmap if it has one; otherwise it shows a rounded grid composed from the group's
 * member avatar URLs read from the local database. A type 2 item with no group ID gets the default
 * avatar, and any other type loads FaceUrl.
 */
package com.example.chaoyun.module.im.adapter;

import com.example.chaoyun.util.ImageLoader;
import app.greendao.helper.DatabaseUtils;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.joooonho.SelectableRoundedImageView;

public class SendFriendDialogAdapter extends BaseQuickAdapter<MessageDataBean, BaseRecyclerHolder> implements LoadMoreModule {

    public SendFriendDialogAdapter() {
        super(R.layout.item_send_friend_dialog);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, MessageDataBean item) {
        SelectableRoundedImageView iv = helper.getView(R.id.iv_send_firend_head);
        if (item.type == 2) {
            if (!TextUtils.isEmpty(item.LastMessage.getGroupID())) {
                // group
                if (item.bitmap == null) {
                    String[] groupAvatarUrls = DatabaseUtils.getGroupUrls(item.LastMessage.getGroupID());
                    // A null or empty URL array falls back to the default avatar.
                    if (groupAvatarUrls != null && groupAvatarUrls.length != 0) {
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
                    } else {
                        ImageLoader.loadImageWithDefault(getContext(), iv, "", R.mipmap.default_avatar_me);
                    }
                } else {
                    iv.setImageBitmap(item.bitmap);
                }
            } else {
                ImageLoader.loadImageWithDefault(getContext(), iv, "", R.mipmap.default_avatar_me);
            }
        } else {
            ImageLoader.load(getContext(), iv, item.FaceUrl);
        }

    }

}
