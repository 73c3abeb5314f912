/*
 * Shows a confirmation dialog for sending a favorited item (a link, a text, or a picture or video)
 * to one chat, and reports the user's choice to a listener. A factory method stores the chat, the
 * item and the display type in the arguments Bundle. `initData` reads them back and draws the
 * recipient's avatar and name, then the preview that matches the type. Window size and
 * outside-touch behaviour are set in `onActivityCreated`. Either button calls the listener and
 * then closes the dialog.
 */
package com.example.chaoyun.module.me.dialog;

import app.video.player.cache.PlayerUtils;
import app.base.fragment.BaseMvpDialogFragment;
import com.example.chaoyun.util.ImageLoader;
import app.combine.bitmap.ImageBuilder;
import app.combine.bitmap.layout.RoundedTransform;
import app.combine.bitmap.listener.SubItemIndexListener;
import app.greendao.helper.DatabaseUtils;
import com.example.chaoyun.util.DimenUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.ImFavoriteVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class ColletSendFriendDialog extends BaseMvpDialogFragment<CommonPresenter> {

    /**
     * Display types, passed under the "type" argument; `initData` switches on them to choose
     * between the text line and the image preview.
     */
    public static final int TYPE_LINK = 0;

    public static final int TYPE_PV = 1;
    public static final int TYPE_TITLE = 2;

    /**
     * Filled from the arguments in `initData`; setting these fields directly before the dialog is
     * shown has no effect, because `initData` overwrites them.
     */
    public String title;
    public int type;
    public ChatInfo chatInfo;
    public ImFavoriteVo.ListDTO listDTO;
    /**
     * Held only as a field, so it is null after the system recreates the dialog; onViewClicked
     * checks for that. Everything else reaches the dialog through the arguments Bundle.
     */
    public OnCollectActionListener listener;
    @BindView(R.id.iv_user_img)
    public SelectableRoundedImageView ivUserImg;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_link)
    public TextView tvLink;
    @BindView(R.id.ll_video_durations)
    public LinearLayout llVideoDurations;
    @BindView(R.id.iv_pv_imgs)
    public SelectableRoundedImageView iv_pv_imgs;
    @BindView(R.id.tv_video_times)
    public TextView tv_video_times;

    @BindView(R.id.rl_pv)
    public RelativeLayout rlPv;

    /**
     * Use this for `TYPE_PV`: "title" is never put, so `title` reads back as null.
     */
    public static ColletSendFriendDialog newInstanceWithListDto(OnCollectActionListener listener, ChatInfo chatInfo, ImFavoriteVo.ListDTO listDTO, int type) {
        ColletSendFriendDialog dialog = new ColletSendFriendDialog();
        dialog.listener = listener;

        Bundle b = new Bundle();
        b.putSerializable("mChatInfo", chatInfo);
        b.putSerializable("listDTO", listDTO);
        b.putInt("type", type);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Use this for `TYPE_LINK` or `TYPE_TITLE`: "listDTO" is never put, so `listDTO` is null, and
     * a `TYPE_PV` dialog built this way shows an empty image area.
     */
    public static ColletSendFriendDialog newInstanceWithTitle(OnCollectActionListener listener, ChatInfo chatInfo, String title, int type) {
        ColletSendFriendDialog dialog = new ColletSendFriendDialog();
        dialog.listener = listener;

        Bundle b = new Bundle();
        b.putSerializable("mChatInfo", chatInfo);
        b.putString("title", title);
        b.putInt("type", type);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_collect_send_friend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The arguments must have come from one of the two factories; `getArguments()` is used
        // without a null check.
        title = getArguments().getString("title");
        type = getArguments().getInt("type");
        chatInfo = (ChatInfo) getArguments().getSerializable("mChatInfo");
        listDTO = (ImFavoriteVo.ListDTO) getArguments().getSerializable("listDTO");
        // `chatInfo` must be non-null here, because `getType()` is called on it directly.
        if (chatInfo.getType() == 2) {
            // group chat: combine the member avatars into one image
            String[] images = DatabaseUtils.getGroupUrls(chatInfo.getId());
            // With no stored group URLs the avatar view keeps whatever its layout gives it.
            if (images != null && images.length != 0) {
                ImageBuilder.with(getContext())
                        .setTransform(new RoundedTransform())
                        .setSize(180)
                        .setGap(5)
                        .setGapColor(Color.parseColor("#E8E8E8"))
                        .setUrls(images)
                        .setImageView(ivUserImg)
                        .setOnSubItemIndexListener(new SubItemIndexListener() {
                            @Override
                            public void onSubItemIndex(int index) {
                                Log.e("SubItemIndex", "--->" + index);
                            }
                        })
                        .build();
            }
        } else {
            ImageLoader.load(getContext(), ivUserImg, chatInfo.getImgUrl());
        }
        // Any type value other than the three constants leaves `tvLink` and `rlPv` in their layout
        // state.
        tvUserName.setText(chatInfo.getChatName());

        switch (type) {
            case TYPE_LINK:
                tvLink.setVisibility(View.VISIBLE);
                rlPv.setVisibility(View.GONE);
                // Prefixes the localized label to the title, giving label plus title with nothing
                // inserted between them.
                tvLink.setText(String.format("%1$s%2$s", getString(R.string.s_links_), title));
                break;
            case TYPE_TITLE:
                tvLink.setVisibility(View.VISIBLE);
                rlPv.setVisibility(View.GONE);
                tvLink.setText(String.format("%1$s%2$s", getString(R.string.s_text), title));
                break;
            case TYPE_PV:
                tvLink.setVisibility(View.GONE);
                rlPv.setVisibility(View.VISIBLE);
                if (listDTO != null) {

                    rlPv.setVisibility(View.VISIBLE);

                    // `listDTO.type` must be non-null. A "video" item shows its cover image and a
                    // duration badge; any other type loads `url` itself as the preview image.
                    if (listDTO.type.equals("video")) {
                        llVideoDurations.setVisibility(View.VISIBLE);
                        ImageLoader.load(getContext(), iv_pv_imgs, listDTO.cover_image);


                        // Shown as the player shows play times: video_time 7 gives "00:07", and
                        // 90 gives "01:30".
                        tv_video_times.setText(PlayerUtils.formatTime(listDTO.video_time * 1000L));
                    } else {
                        ImageLoader.load(getContext(), iv_pv_imgs, listDTO.url);
                    }
                }
                break;
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * Window settings are applied here because `getDialog()` and its window exist by this point.
     * The width is 640 passed through `DimenUtils.scaleWidth`, the height wraps its content, and
     * the dialog is centered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);//点击外部不消失
        Window window = getDialog().getWindow();
        window.setLayout(DimenUtils.scaleWidth(640), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Both buttons notify the listener, when one is set, and then dismiss.
     */
    @OnClick({R.id.tv_clear, R.id.tv_commit})
    public void onViewClicked(View view) {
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

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    /**
     * Callbacks run before `dismiss()`, while the dialog is still attached.
     */
    public interface OnCollectActionListener {

        void onCancel();

        void onConfirm();
    }

}
