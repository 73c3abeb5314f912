package com.example.chaoyun.module.news.adapter;

import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.ImageLoader;
import app.util.date.DateUtils;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * msgType 0 rows are platform messages. Any other value is an IM conversation built from the
 * Tencent IM SDK objects on the bean.
 */
public class MessageAdapterV2 extends BaseQuickAdapter<MessageDataBean, BaseRecyclerHolder> {


    public MessageAdapterV2() {
        super(R.layout.item_messagev2);
    }

    @Override
    public void convert(BaseRecyclerHolder helper, MessageDataBean item) {
        LinearLayout swipe_menu = helper.getView(R.id.swipe_menu);
        TextView tvNewsMsgIm = helper.getView(R.id.tv_news_msg_im);
        TextView tvNewsMsgIm2 = helper.getView(R.id.tv_news_msg_im2);
        // placedTop == 1 marks a pinned row, and the selected state lets the layout style it.
        swipe_menu.setSelected(item.placedTop == 1);
        SelectableRoundedImageView ivMessage = helper.getView(R.id.iv_message);
        // Rows are recycled, so the second badge is reset before either branch may show it.
        tvNewsMsgIm2.setVisibility(View.GONE);
        if (item.msgType == 0) {
            tvNewsMsgIm2.setVisibility(View.GONE);
            ImageLoader.load(getContext(), ivMessage, item.platform_picture);
            helper.setText(R.id.tv_msg_title, item.platform_name);
            helper.setText(R.id.tv_msg_content, item.title);
            // create_time must match "yyyy-MM-dd HH:mm:ss" for the parse.
            helper.setText(R.id.tv_msg_time, DateUtils.getFriendlyTime(DateUtils.parseTime(item.create_time, "yyyy-MM-dd HH:mm:ss"), null));
            tvNewsMsgIm.setVisibility(View. INVISIBLE);
            if (item.isNewMeg != 0) {
             tvNewsMsgIm.setVisibility(View.VISIBLE);
                // Counts of 99 and above collapse to "99+". For example, 98 shows "98" and 99
                // shows "99+".
                tvNewsMsgIm.setText(item.isNewMeg < 99 ? String.valueOf(item.isNewMeg) : "99+");
            }else{
                tvNewsMsgIm.setVisibility(View. INVISIBLE);
            }
        } else {
            if(item.type==V2TIMConversation.V2TIM_GROUP){
                if(!TextUtils.isEmpty(item.LastMessage.getGroupID())){
                    // The group avatar is built from the parsed ids. A null or empty result falls
                    // back to the default avatar.
                    String [] groupIds=  DatabaseUtils.getGroupUrls(item.LastMessage.getGroupID());
                    if(groupIds==null||groupIds.length==0){
                        ImageLoader.loadImageWithDefault(getContext(), ivMessage, "", R.mipmap.default_avatar_me);
                    } else {
                        // Stitches one image per group id into a single 180-size composite with 5
                        // spacing between tiles.
                        ImageBuilder.with(getContext()) //图片加载器
                                .setTransform(new RoundedTransform()) //设置图片的形状
                                .setSize(180)  //设置图片的大小
                                .setGap(5) //设置图片的间隔
                                .setGapColor(Color.parseColor("#E8E8E8")) //设置默认的背景色
                                .setUrls(groupIds) // 图片集合
                                .setImageView(ivMessage) //设置图片到的 ImageView
                                .setOnSubItemIndexListener(new SubItemIndexListener() {
                                    @Override
                                    public void onSubItemIndex(int index) {
                                        Log.e("SubItemIndex", "--->" + index);
                                    }
                                }).build();
                    }

                }else {
                    ImageLoader.loadImageWithDefault(getContext(), ivMessage, "", R.mipmap.default_avatar_me);
                }

            }else{
                ImageLoader.load(getContext(), ivMessage, item.FaceUrl);
            }

            helper.setText(R.id.tv_msg_title, item.ShowName);

            String LastMessage="";
            if(item.LastMessage!=null&&item.LastMessage.getTextElem()!=null&&item.LastMessage.getTextElem().toString()!=null){
                // Keeps the text after the first colon. "a:b:c" gives "b:c". With no colon,
                // indexOf returns -1, so the whole string is kept.
                LastMessage= item.LastMessage.getTextElem().toString().substring(item.LastMessage.getTextElem().toString().indexOf(":") + 1);

            }
            String content=LastMessage;
            // A face element overrides the text preview, and data containing ".gif" gets the
            // animated-emoji label.
            if(item.LastMessage!=null &&item.LastMessage.getFaceElem()!=null&&item.LastMessage.getFaceElem().getData()!=null){
                String data=new String(item.LastMessage.getFaceElem().getData());
                if(data.contains(".gif")){
                    content="[动画表情]";
                }else{
                    content="你好";
                }
            }
            helper.setText(R.id.tv_msg_content, content);
            // time is in seconds. Multiplying by 1000L keeps it long, so 1700000000 becomes
            // 1700000000000 ms without int overflow.
            helper.setText(R.id.tv_msg_time, DateUtils.getFriendlyTime(item.time * 1000L, null));
            if (item.UnreadCount != 0) {
                tvNewsMsgIm.setVisibility(View.VISIBLE);
                tvNewsMsgIm.setText(item.UnreadCount < 99 ? String.valueOf(item.UnreadCount) : "99+");
            }else {
                tvNewsMsgIm.setVisibility(View.GONE);

            }
            // Reset for recycled rows; only the muted cases below turn it back on.
            helper.setVisible(R.id.icon_not_disturb,false);

            // When messageNoDisturb is -1, groupRecvMsgOpt decides instead. A muted row hides the
            // count badge and shows the second badge only while UnreadCount is non-zero.
            if (item.messageNoDisturb!= -1) {
                if (item.messageNoDisturb==1) {
                    helper.setVisible(R.id.icon_not_disturb,true);
                    tvNewsMsgIm.setVisibility(View. GONE);
                    if(item.UnreadCount!=0) {
                        tvNewsMsgIm2.setVisibility(View. VISIBLE);
                    }
                }

            }else{
                if(item.groupRecvMsgOpt==2){
                    helper.setVisible(R.id.icon_not_disturb,true);
                    helper.setText(R.id.tv_news_msg_im, "");
                    tvNewsMsgIm.setVisibility(View. GONE);
                    if(item.UnreadCount!=0) {
                        tvNewsMsgIm2.setVisibility(View. VISIBLE);
                    }
                }
            }

        }
        // Lets long presses on swipe_menu reach the adapter's child long-click listener.
        addChildLongClickViewIds(R.id.swipe_menu);
    }




}
