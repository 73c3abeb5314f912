/*
 * Shows a small centred dialog that counts down 3, 2, 1 once its layout is bound. When the count
 * runs out it reveals the live room's controls on the host activity and fills the room number and
 * promotion link from the room record. It then joins the room's group chat, loads the members,
 * posts the welcome text to the public screen and closes itself. The countdown runs on a Handler
 * stored on the activity through LiveActivity.setHandler, so the activity and the dialog share
 * that handler, and each message's what field holds the number still to show.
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
public class LiveCountdownDialog extends BaseDialog {
    /**
     * Host whose views are revealed and whose group-chat helpers are called when the count reaches
     * zero.
     */
    private final LiveActivity activity;
    /**
     * Room record that supplies the room number, link fields, room id and welcome text.
     */
    private final PlayInfoListVo.ListDTO dto;

    public LiveCountdownDialog(LiveActivity activity, Context context, PlayInfoListVo.ListDTO dto) {
        super(context);
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    public void help(ViewHelper2 helper) {
        TextView countdownText = helper.getView(R.id.tv_countdown);
        // Alpha 100 of 255 makes the number's backdrop semi-transparent.
        countdownText.getBackground().setAlpha(100);
        //界面加载完成，展示倒计时，发送倒计时消息
        LiveActivity.setHandler(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                // Zero or below ends the countdown. Clearing the shared handler first drops any
                // tick still queued, so the reveal runs once.
                if (what <= 0) {
                    LiveActivity.getHandler(activity).removeCallbacksAndMessages(null);
                    //直播信息展示
                    activity.llAttribute.setVisibility(View.VISIBLE);
                    activity.llLiveBottom.setVisibility(View.VISIBLE);
                    activity.llLeftCorner.setVisibility(View.VISIBLE);
                    activity.llShowGift.setVisibility(View.VISIBLE);
                    activity.ll_lianmai.setVisibility(View.VISIBLE);
                    activity.llBarrage.setVisibility(View.VISIBLE);
                    activity.ivSelPay.setVisibility(View.VISIBLE);
                    activity.llllOnline.setVisibility(View.VISIBLE);
                    activity.ivSelAn.setVisibility(View.VISIBLE);
                    activity.tvRoomId.setText(String.format(activity.getString(R.string.s_room_id), dto.room_num));
                    // The link row is shown only when url and title are both non-empty and the
                    // icon is non-zero. With icon 0 the switch below hides it, whatever the text
                    // fields hold.
                    if (!TextUtils.isEmpty(dto.extend_url) && !TextUtils.isEmpty(dto.extend_title)) {
                        if (dto.extend_icon != 0) {
                            activity.llLiveLink.setVisibility(View.VISIBLE);  //推广链接
                            activity.tvLiveLinkName.setText(dto.extend_title);
                        }
                    }
                    // Icons 1 to 3 pick the link image. Any other value leaves both the image and
                    // the row's visibility as they were.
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
                    LiveActivity.invokeJoinGroup(activity, dto.room_id);
                    //加载群聊信息
                    LiveActivity.invokeLoadGroupMembers(activity);
                    //发送欢迎信息（公屏）
                    LiveActivity.invokeSendMessage(activity, dto.welcom_info, true);
                    dismiss();
                } else {
                    // Each tick shows the current number and queues the next, one lower, one
                    // second later: 3 shows "3", then 2 and 1 follow, and 0 reaches the branch
                    // above about three seconds after the start.
                    countdownText.setText(String.valueOf(what));
                    LiveActivity.getHandler(activity).sendEmptyMessageDelayed(--msg.what, 1000);
                }
            }
        });
        // Starts the count at 3 with no delay.
        LiveActivity.getHandler(activity).sendEmptyMessage(3);

    }

    @Override
    public void setDialogParams(Dialog dialog) {
        // Neither an outside tap nor back can close the dialog, so the reveal and the chat join
        // can't be skipped by cancelling it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setDialogParams(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_countdown;
    }
}
