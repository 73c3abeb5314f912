/*
 * Confirmation dialog shown before forwarding one item to a chosen set of recipients. Each static
 * factory packs into the fragment arguments a recipient list, the item (a title string, a video
 * bean or a favorite entry) and the type and sendType ints. initView reads them back, uses
 * sendType to choose how the item preview is drawn, and uses type to choose which of three
 * adapters fills a five-column grid of recipients. The two buttons report the choice through
 * Listener and then dismiss.
 */
package com.example.chaoyun.module.im.ui;

import app.video.player.cache.PlayerUtils;
import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ImageLoader;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.greendaos.entity.GroupInfoVo;
import com.example.chaoyun.module.greendaos.entity.MessageDataBean;
import com.example.chaoyun.module.im.adapter.SendFriendDialogAdapter;
import com.example.chaoyun.module.im.adapter.SendFriendDialogAdapterV2;
import com.example.chaoyun.module.im.adapter.SendFriendDialogAdapterV3;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import java.io.Serializable;
import java.util.List;

public class SendFriendDialog extends BaseMvpDialogFragment<CommonPresenter> {
    /**
     * These values select which argument list initView reads and which adapter shows it.
     * TYPE_MESSAGE reads "list", TYPE_FRIEND reads "listFriend" and TYPE_GROUP reads "groupList",
     * so a factory must be given the list that matches the type passed with it.
     */
    public static final int TYPE_MESSAGE = 0;//消息
    public static final int TYPE_FRIEND = 1;//好友
    public static final int TYPE_GROUP = 2;//群组
    @BindView(R.id.tv_clear)
    public TextView tvClear;
    @BindView(R.id.tv_send_object)
    public TextView tvSendOgject;
    @BindView(R.id.tv_commit)
    public TextView tvCommit;
    @BindView(R.id.tv_link)
    public TextView tvLink;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mmRecyclerView;
    @BindView(R.id.rl_pv_v2)
    public RelativeLayout rlPvV2;
    @BindView(R.id.ll_type_video)
    public LinearLayout ll_type_video;
    @BindView(R.id.iv_pv_imgs_v2)
    public SelectableRoundedImageView iv_pv_imgsv2;
    @BindView(R.id.tv_video_times_v2)
    public TextView tv_video_times_v2;

    /**
     * Both ints are filled from the arguments in initView: type chooses the recipient adapter and
     * sendType chooses the preview layout.
     */
    public int type;
    public int sendType;
    /**
     * Only the list that matches type is non-null after initView; the other two stay null because
     * their keys are absent from the arguments.
     */
    public List<MessageDataBean> messageList;
    public List<FriendVo> friendList;
    public List<GroupInfoVo> groupList;
    public SendFriendDialogAdapter adapter;//消息
    public SendFriendDialogAdapterV2 adapterV2;//好友
    public SendFriendDialogAdapterV3 adapterV3;//群组

    public String title;
    public VideoListVo.ListBean videoBean;
    public SendFriendDialog.Listener listener;

    public ImFavoriteVo.ListDTO favoriteDto;

    /**
     * Each list is cast to Serializable before it is stored, so the caller must pass a
     * serializable List implementation such as ArrayList. Any other list throws ClassCastException
     * here.
     */
    public static SendFriendDialog newMessageFavoriteInstance(SendFriendDialog.Listener listener, List<MessageDataBean> messageList, ImFavoriteVo.ListDTO mainFavoriteDto, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        // The listener is kept in a field, not in the arguments, so it is null after the system
        // recreates the dialog; onViewClicked checks for that.
        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) messageList);
        args.putSerializable("ListDTO", mainFavoriteDto);
        args.putInt("type", type);
        args.putInt("sendType", sendType);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The video factories store the bean under "mainVideoBean". initView reads its cover_image
     * only when sendType is 9, so that sendType needs a non-null bean.
     */
    public static SendFriendDialog newGroupVideoInstance(SendFriendDialog.Listener listener, List<GroupInfoVo> groupList, VideoListVo.ListBean mainVideoBean, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;

        Bundle args = new Bundle();
        args.putSerializable("groupList", (Serializable) groupList);
        args.putSerializable("mainVideoBean", mainVideoBean);
        args.putInt("type", type);
        args.putInt("sendType", sendType);

        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newFriendFavoriteInstance(SendFriendDialog.Listener listener, List<FriendVo> friendList, ImFavoriteVo.ListDTO mainFavoriteDto, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("listFriend", (Serializable) friendList);
        args.putSerializable("ListDTO", mainFavoriteDto);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newMessageVideoInstance(SendFriendDialog.Listener listener, List<MessageDataBean> messageList, VideoListVo.ListBean mainVideoBean, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) messageList);
        args.putSerializable("mainVideoBean", mainVideoBean);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newFriendVideoInstance(SendFriendDialog.Listener listener, List<FriendVo> friendList, VideoListVo.ListBean mainVideoBean, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("listFriend", (Serializable) friendList);
        args.putSerializable("mainVideoBean", mainVideoBean);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The title factories store only a string. With sendType 0, initView shows it as
     * forwarded-message text or as a link.
     */
    public static SendFriendDialog newGroupTitleInstance(SendFriendDialog.Listener listener, List<GroupInfoVo> groupList, String title, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("groupList", (Serializable) groupList);
        args.putString("title", title);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No sendType is put here, so Bundle.getInt returns its default of 0 and initView takes the
     * case 0 branch for the title.
     */
    public static SendFriendDialog newGroupTitleTypeInstance(SendFriendDialog.Listener listener, List<GroupInfoVo> groupList, String title, int type) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("groupList", (Serializable) groupList);
        args.putString("title", title);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newFriendTitleTypeInstance(SendFriendDialog.Listener listener, List<FriendVo> friendList, String title, int type) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("listFriend", (Serializable) friendList);
        args.putString("title", title);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newFriendTitleInstance(SendFriendDialog.Listener listener, List<FriendVo> friendList, String title, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("listFriend", (Serializable) friendList);
        args.putString("title", title);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newMessageTitleInstance(SendFriendDialog.Listener listener, List<MessageDataBean> messageList, String title, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) messageList);
        args.putString("title", title);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }

    public static SendFriendDialog newMessageTitleTypeInstance(SendFriendDialog.Listener listener, List<MessageDataBean> messageList, String title, int type) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) messageList);
        args.putString("title", title);
        args.putInt("type", type);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The favorite factories store the entry under "ListDTO". initView reads its cover_image only
     * for sendType 7 or 11, so those values need a non-null entry.
     */
    public static SendFriendDialog newGroupFavoriteInstance(SendFriendDialog.Listener listener, List<GroupInfoVo> groupList, ImFavoriteVo.ListDTO mainFavoriteDto, int type, int sendType) {
        SendFriendDialog dialog = new SendFriendDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("groupList", (Serializable) groupList);
        args.putSerializable("ListDTO", mainFavoriteDto);
        args.putInt("type", type);
        args.putInt("sendType", sendType);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_send_friend;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        messageList = (List<MessageDataBean>) getArguments().getSerializable("list");//获取所有的消息
        friendList = (List<FriendVo>) getArguments().getSerializable("listFriend");//获取所有的朋友
        groupList = (List<GroupInfoVo>) getArguments().getSerializable("groupList");//获取所有的群组

        // A key that the chosen factory did not put reads back as null.
        videoBean = (VideoListVo.ListBean) getArguments().getSerializable("mainVideoBean");
        favoriteDto = (ImFavoriteVo.ListDTO) getArguments().getSerializable("ListDTO");
        title = getArguments().getString("title");
        type = getArguments().getInt("type");
        sendType = getArguments().getInt("sendType");
        // A null or empty title becomes "" so the contains and format calls below work on a real
        // string. For example, a null title with sendType 10 shows just the text label.
        title = TextUtils.isEmpty(title) ? "" : title;
        // A sendType that matches no case, such as 3, leaves tvLink and the preview as the layout
        // defines them.
        switch (sendType) {
            case 0:
                // A title that already contains the total-messages string is shown unchanged. Any
                // other title gets the link label in front, so "abc" shows as that label followed
                // by "abc".
                if (title.contains(getString(R.string.s_total_messagesss))) {//转发消息
                    tvLink.setText(title);
                } else {//转发链接
                    tvLink.setText(String.format("%1$s%2$s", getString(R.string.s_links_), title));
                }
                break;
            case 9: //转发视频
                // The thumbnail preview replaces the text line, so tvLink is hidden for this case.
                tvLink.setVisibility(View.GONE);
                rlPvV2.setVisibility(View.VISIBLE);
                ImageLoader.load(getActivity(), iv_pv_imgsv2, videoBean.cover_image);
                break;
            case 10: //转发文本消息
                tvLink.setText(getString(R.string.s_text) + title);
                break;
            // Values 11 and 7 share the favorite preview with no difference in handling.
            case 11:
            case 7: //转发收藏
                tvLink.setVisibility(View.GONE);
                rlPvV2.setVisibility(View.VISIBLE);
                ImageLoader.load(getActivity(), iv_pv_imgsv2, favoriteDto.cover_image);
                // Only favorites whose type is "video" keep the duration row. video_time is
                // multiplied by 1000 because formatTime takes milliseconds.
                if (favoriteDto.type.equals("video")) {
                    // Shown as the player shows play times: 5 gives "00:05" and 90 gives
                    // "01:30".
                    tv_video_times_v2.setText(PlayerUtils.formatTime(favoriteDto.video_time * 1000L));
                } else {
                    // For other favorites the whole duration row is hidden, not only its text.
                    ll_type_video.setVisibility(View.GONE);
                }
                break;
        }
        if (type == TYPE_MESSAGE) {//消息
            // Exactly one recipient selects the s_send_tos label. Zero, or two or more, select
            // s_send_to. The same rule is repeated for friends and groups.
            if (messageList.size() == 1) {
                tvSendOgject.setText(getString(R.string.s_send_tos));
            } else {
                tvSendOgject.setText(getString(R.string.s_send_to));
            }

            adapter = new SendFriendDialogAdapter();
            // All three adapters use the same five-column grid; only the item type and adapter
            // class change.
            mmRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mmRecyclerView.setAdapter(adapter);
            // The adapter is attached to the RecyclerView before it receives the list, so the grid
            // draws as soon as the data is set.
            adapter.setNewInstance(messageList);
        } else if (type == TYPE_FRIEND) {//好友
            if (friendList.size() == 1) {
                tvSendOgject.setText(getString(R.string.s_send_tos));
            } else {
                tvSendOgject.setText(getString(R.string.s_send_to));
            }

            adapterV2 = new SendFriendDialogAdapterV2();
            mmRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mmRecyclerView.setAdapter(adapterV2);
            adapterV2.setNewInstance(friendList);
        } else if (type == TYPE_GROUP) {//群组
            if (groupList.size() == 1) {
                tvSendOgject.setText(getString(R.string.s_send_tos));
            } else {
                tvSendOgject.setText(getString(R.string.s_send_to));
            }

            adapterV3 = new SendFriendDialogAdapterV3();
            mmRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            mmRecyclerView.setAdapter(adapterV3);
            adapterV3.setNewInstance(groupList);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches outside the dialog no longer dismiss it, so the buttons are the on-screen way to
        // close it. This call does not change how the back key behaves.
        getDialog().setCanceledOnTouchOutside(false);
        Window mWindow = getDialog().getWindow();
        // The width comes from DimenUtils.scaleWidth(640) and the height wraps the content. This
        // runs in onActivityCreated because the dialog window must already exist to be resized.
        mWindow.setLayout(DimenUtils.scaleWidth(640), WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    @OnClick({R.id.tv_clear, R.id.tv_commit})
    public void onViewClicked(View view) {
        // Each button calls the listener first and then dismisses. A listener that is null, for
        // example after the dialog is recreated, is skipped, but the dialog still closes.
        switch (view.getId()) {
            case R.id.tv_clear:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_commit:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * The owner implements this interface. Exactly one method is called per button press, and the
     * dialog closes right after it.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
