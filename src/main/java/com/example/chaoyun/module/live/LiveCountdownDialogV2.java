/*
 * Same three-second countdown dialog as LiveCountdownDialog, but built for LiveActivityV2. The
 * handler is stored and read through invokeSetHandler and invokeGetHandler, and the message's what
 * field carries the remaining count from 3 down to 0. At zero it reveals the room controls, fills
 * the room number and promotion link, and joins the group chat. It then refreshes the members,
 * sends the welcome text and dismisses itself. Unlike the first dialog, the co-host row appears
 * only when the room's live_pk flag is 1.
 */
package com.example.chaoyun.module.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;

import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.PlayInfoListVo;

//直播倒计时
public class LiveCountdownDialogV2 extends BaseDialog {
    /**
     * Host activity whose views and static chat helpers are used at the end of the count.
     */
    private final LiveActivityV2 activity;
    private final PlayInfoListVo.ListDTO dto;

    public LiveCountdownDialogV2(LiveActivityV2 activity, Context context, PlayInfoListVo.ListDTO dto) {
        super(context);
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    public void help(ViewHelper2 helper) {
        TextView countdownText = helper.getView(R.id.tv_countdown);
        // Alpha 100 of 255 gives the countdown number a semi-transparent background.
        countdownText.getBackground().setAlpha(100);
        //界面加载完成，展示倒计时，发送倒计时消息
        LiveActivityV2.invokeSetHandler(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Reaching 0 clears every pending message on the shared handler before the
                // one-time reveal, so a stray tick cannot update a dismissed dialog.
                if (what <= 0) {
                    LiveActivityV2.invokeGetHandler(activity).removeCallbacksAndMessages(null);
                    //直播信息展示
                    activity.llAttribute.setVisibility(View.VISIBLE);
                    activity.llLiveBottom.setVisibility(View.VISIBLE);
                    activity.llLeftCorner.setVisibility(View.VISIBLE);
                    activity.llShowGift.setVisibility(View.VISIBLE);
                    // The row stays hidden for any live_pk other than 1, including 0.
                    activity.ll_lianmai.setVisibility(dto.live_pk == 1 ? View.VISIBLE : View.GONE);
                    activity.llBarrage.setVisibility(View.VISIBLE);
                    activity.ivSelPay.setVisibility(View.VISIBLE);
                    activity.llllOnline.setVisibility(View.VISIBLE);
                    activity.ivSelAn.setVisibility(View.VISIBLE);
                    activity.tvRoomId.setText(String.format(activity.getString(R.string.s_room_id), dto.room_num));
                    // The link row needs a url, a title and a non-zero icon. For example, icon 2
                    // with an empty title sets the image but leaves the row's visibility
                    // untouched.
                    if (!TextUtils.isEmpty(dto.extend_url) && !TextUtils.isEmpty(dto.extend_title)) {
                        if (dto.extend_icon != 0) {
                            activity.llLiveLink.setVisibility(View.VISIBLE);  //推广链接
                            activity.tvLiveLinkName.setText(dto.extend_title);
                        }
                    }
                    // Icon 0 forces the row hidden, 1 to 3 choose its image, and other values
                    // change nothing.
                    switch (dto.extend_icon) {
                        case 0:
                            activity.llLiveLink.setVisibility(View.GONE);  //推广链接
                            break;
                        case 1:
                            activity.ivLiveSvLink.setImageResource(R.mipmap.links);
                            break;
                        case 2:
                            activity.ivLiveSvLink.setImageResource(R.mipmap.cheche);
                            break;
                        case 3:
                            activity.ivLiveSvLink.setImageResource(R.mipmap.dianpu);
                            break;
                    }
                    //加入直播间群聊
                    LiveActivityV2.invokeJoinGroup(activity, dto.room_id);
                    //加载群聊信息
                    LiveActivityV2.refreshGroupMembers(activity);
                    //发送欢迎信息（公屏）
                    LiveActivityV2.sendMessage(activity, dto.welcom_info, true);
                    // Dismisses only after the join, refresh and welcome calls have been issued.
                    dismiss();
                } else {
                    countdownText.setText(String.valueOf(what));
                    // Queues a tick one lower after 1000 ms, so starting at 3 shows "3", "2", "1"
                    // and reaches 0 at about three seconds.
                    LiveActivityV2.invokeGetHandler(activity).sendEmptyMessageDelayed(--msg.what, 1000);
                }
            }
        });
        // First tick is sent immediately with count 3.
        LiveActivityV2.invokeGetHandler(activity).sendEmptyMessage(3);
    }

    @Override
    public void setDialogParams(Dialog dialog) {
        // Not cancelable by back or an outside tap, so the countdown always runs to its end while
        // shown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setDialogParams(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_countdown;
    }
}
