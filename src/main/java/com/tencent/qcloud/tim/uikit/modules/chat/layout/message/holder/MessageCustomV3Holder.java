/*
 * Renders custom chat messages whose JSON payload is one of three share cards: a platform share, a
 * news share or a recommended video. The same JSON is parsed into three value types, and the first
 * whose messageType matches picks the card, fills it and sets a tap that starts an activity
 * through an implicit action built from AppConstants.appTag. A long press on any card goes to the
 * shared item listener. Through ICustomMessageViewGroup, outside code can put its own view in
 * place of this content. It relies on layoutViews having cached its arguments first so that
 * addMessageContentView can replay the base layout.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import lib.core.base.AppConstants;
import com.example.chaoyun.util.ImageLoader;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.ConsultingVo;
import com.tencent.qcloud.tim.uikit.modules.vo.ShareFriendVo;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

public class MessageCustomV3Holder extends MessageContentHolder implements ICustomMessageViewGroup {
    public LinearLayout ll_custom_v1, ll_custom_v3, ll_custom_v2;
    public RelativeLayout ll_custom_v4;
    public TextView tv_title_v3, tv_describe_v3, tv_title_v2, tv_author_v2, tv_title_v1, tv_describe_v1, tv_author_v1, tv_small_video_title, tv_small_video_user_name;
    public RelativeLayout rl_imge_v3;
    public ImageView iv_imge_v1, iv_imge_v2, iv_imge_v3;
    public SelectableRoundedImageView iv_small_video, iv_small_video_user, iv_author_img_v2;
    /**
     * These fields are cached by layoutViews and used only by addMessageContentView to rerun the
     * base layout. Before the first layoutViews they hold null and zero.
     */
    public MessageInfo mMessageInfo;
    public boolean mEditor;
    public int mPosition;
    public int misSimi;

    public MessageCustomV3Holder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_custom_text_v3;
    }

    @Override
    public void initVariableViews() {
        ll_custom_v1 = rootView.findViewById(R.id.ll_custom_v1);
        tv_title_v1 = rootView.findViewById(R.id.tv_title_v1);
        tv_describe_v1 = rootView.findViewById(R.id.tv_describe_v1);
        iv_imge_v1 = rootView.findViewById(R.id.iv_imge_v1);
        tv_author_v1 = rootView.findViewById(R.id.tv_author_v1);
        ll_custom_v2 = rootView.findViewById(R.id.ll_custom_v2);
        tv_title_v2 = rootView.findViewById(R.id.tv_title_v2);
        iv_imge_v2 = rootView.findViewById(R.id.iv_imge_v2);
        iv_author_img_v2 = rootView.findViewById(R.id.iv_author_img_v2);
        tv_author_v2 = rootView.findViewById(R.id.tv_author_v2);
        ll_custom_v3 = rootView.findViewById(R.id.ll_custom_v3);
        tv_title_v3 = rootView.findViewById(R.id.tv_title_v3);
        tv_describe_v3 = rootView.findViewById(R.id.tv_describe_v3);
        rl_imge_v3 = rootView.findViewById(R.id.rl_imge_v3);
        iv_imge_v3 = rootView.findViewById(R.id.iv_imge_v3);
        ll_custom_v4 = rootView.findViewById(R.id.ll_custom_v4);
        iv_small_video = rootView.findViewById(R.id.iv_small_video);
        tv_small_video_title = rootView.findViewById(R.id.tv_small_video_title);
        iv_small_video_user = rootView.findViewById(R.id.iv_small_video_user);
        tv_small_video_user_name = rootView.findViewById(R.id.tv_small_video_user_name);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        ConsultingVo consultingVo;
        ShareFriendVo shareFriendVo;
        VideoListVo.ListBean listBean;
        if (null != msg.getTimMessage().getCustomElem() && null != msg.getTimMessage().getCustomElem().getData()) {
            byte data[] = msg.getTimMessage().getCustomElem().getData();
            String str = new String(data);
            Gson gson = new Gson();
            // All three types read the same JSON, and fields a type doesn't declare are simply
            // ignored. Because of that, only messageType decides which reading is used.
            shareFriendVo = gson.fromJson(str, ShareFriendVo.class);
            consultingVo = gson.fromJson(str, ConsultingVo.class);
            listBean = gson.fromJson(str, VideoListVo.ListBean.class);
        } else {
            shareFriendVo = null;
            consultingVo = null;
            listBean = null;
        }
        // The checks run in order: sharePlatform, then shareNews, then recommendVideo. A payload
        // matching none leaves the card visibility from the previous bind.
        if (null != shareFriendVo && !TextUtils.isEmpty(shareFriendVo.messageType) && shareFriendVo.messageType.equals("sharePlatform")) {
            ll_custom_v1.setVisibility(View.GONE);
            ll_custom_v2.setVisibility(View.VISIBLE);
            ll_custom_v4.setVisibility(View.GONE);
            tv_title_v2.setText(shareFriendVo.title);
            ImageLoader.load(TUIKit.getAppContext(), iv_imge_v2, shareFriendVo.imgUrl);
            ImageLoader.load(TUIKit.getAppContext(), iv_author_img_v2, shareFriendVo.platform_img);
            tv_author_v2.setText(shareFriendVo.platform_name);
            ll_custom_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebParameterVo parameterVo = new WebParameterVo();
                    // platform_number fills both platform_num and id. platform_name doubles as the
                    // title.
                    parameterVo.platform_num = shareFriendVo.platform_number;
                    parameterVo.id = shareFriendVo.platform_number;
                    parameterVo.title = shareFriendVo.platform_name;
                    parameterVo.loadUrl = shareFriendVo.url;
                    parameterVo.imgUrl = shareFriendVo.imgUrl;
                    parameterVo.is_cps = shareFriendVo.is_cps;
                    parameterVo.platform_name = parameterVo.title;
                    parameterVo.platform_picture = shareFriendVo.platform_img;
                    // The action is appTag followed by the suffix, so an appTag of "x" gives
                    // "x.WebViewActivity.action.ENTER". FLAG_ACTIVITY_NEW_TASK is required because
                    // the start goes through the application context rather than an Activity.
                    Intent intent = new Intent(String.format("%1$s%2$s", AppConstants.appTag, ".WebViewActivity.action.ENTER"));
                    intent.putExtra("webParameterVo", parameterVo);
                    intent.putExtra("type", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                }
            });
        } else if (null != consultingVo && !TextUtils.isEmpty(consultingVo.messageType) && consultingVo.messageType.equals("shareNews")) {
            ll_custom_v1.setVisibility(View.VISIBLE);
            ll_custom_v2.setVisibility(View.GONE);
            ll_custom_v4.setVisibility(View.GONE);
            tv_title_v1.setText(consultingVo.title);
            tv_describe_v1.setText(consultingVo.title);
            ImageLoader.loadImageWithDefault(TUIKit.getAppContext(), iv_imge_v1, consultingVo.img, R.drawable.default_avatar_set_up_pinks);
            tv_author_v1.setText("" + consultingVo.author_name);
            ll_custom_v1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebParameterVo parameterVo = new WebParameterVo();
                    // The news card passes a fixed "-1" as platform_num and news_id as id. Both
                    // web cards send type 2.
                    parameterVo.platform_num = "-1";
                    parameterVo.id = consultingVo.news_id;
                    parameterVo.title = consultingVo.title;
                    parameterVo.loadUrl = consultingVo.url;
                    List<String> stringList = new ArrayList<>();
                    if (stringList.size() != 0) {
                        parameterVo.imgUrl = stringList.get(0);
                    } else {
                        parameterVo.imgUrl = "";
                    }
                    Intent intent = new Intent(String.format("%1$s%2$s", AppConstants.appTag, ".WebViewActivity.action.ENTER"));
                    intent.putExtra("webParameterVo", parameterVo);
                    intent.putExtra("type", 2);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                }
            });
        } else if (null != listBean && !TextUtils.isEmpty(listBean.messageType)&& listBean.messageType.equals("recommendVideo")) {
            ll_custom_v1.setVisibility(View.GONE);
            ll_custom_v2.setVisibility(View.GONE);
            ll_custom_v4.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithDefault(TUIKit.getAppContext(), iv_small_video, listBean.cover_image, R.drawable.curency_home_page_default_image);
            tv_small_video_title.setText(listBean.description);
            ImageLoader.loadImageWithDefault(TUIKit.getAppContext(), iv_small_video_user, listBean.header_image, R.drawable.curency_home_page_default_image);
            tv_small_video_user_name.setText(listBean.nick_name);
            // This wraps the single video as a one-item list at position 0, page 1, category_id -1
            // and max_vid 0. It is built at bind time and captured by the tap listener, which
            // opens the video details action with type 7.
            VideoListEncapsulation videoListEncapsulation = new VideoListEncapsulation();
            videoListEncapsulation.position = 0;
            videoListEncapsulation.list = new ArrayList<>();
            videoListEncapsulation.list.add(listBean);
            videoListEncapsulation.category_id = -1;
            videoListEncapsulation.page = 1;
            videoListEncapsulation.max_vid = 0;
            ll_custom_v4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(String.format("%1$s%2$s", AppConstants.appTag, ".VideoDetailsActivityV2.action.ENTER"));
                    intent.putExtra("videoListEncapsulation", videoListEncapsulation);
                    intent.putExtra("type", 7);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                }
            });
        }
        // Long-press listeners go on all three cards whichever one is visible. Returning true
        // consumes the press, so the card's click listener does not also fire after a long press.
        ll_custom_v2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClickListener.onMessageLongClick(v, position, msg);
                return true;
            }
        });
        ll_custom_v1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClickListener.onMessageLongClick(v, position, msg);
                return true;
            }
        });
        ll_custom_v4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClickListener.onMessageLongClick(v, position, msg);
                return true;
            }
        });

    }

    /**
     * The arguments are stored before delegating so a later addMessageContentView can call the
     * base layoutViews again with the same values.
     */
    @Override
    public void layoutViews(MessageInfo msg, int position, boolean isEditor, int isSimi) {
        mMessageInfo = msg;
        mPosition = position;
        mEditor = isEditor;
        misSimi = isSimi;
        super.layoutViews(msg, position, isEditor, isSimi);
    }

    /**
     * Hides every root child, then reruns the base layout. When a view is given, it hides all
     * current children of msgContentFrame and leaves the given view visible as the frame's last
     * child.
     */
    @Override
    public void addMessageContentView(View view) {
        hideAll();
        super.layoutViews(mMessageInfo, mPosition, mEditor, misSimi);
        if (view != null) {
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Removing first means a view already in this frame can be added again without
            // Android's "already has a parent" error. It also moves that view to the end of the
            // child list.
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }

    /**
     * Hides every root child, then moves the given view to be the root's last child. Unlike
     * addMessageContentView, the base layout is not replayed. The cast requires rootView to be a
     * RelativeLayout, or a ClassCastException follows.
     */
    @Override
    public void addMessageItemView(View view) {
        hideAll();
        if (view != null) {
            ((RelativeLayout) rootView).removeView(view);
            ((RelativeLayout) rootView).addView(view);
        }
    }

    /**
     * Hides only the root's direct children, not views nested inside them, by setting each one to
     * GONE.
     */
    private void hideAll() {
        for (int i = 0; i < ((RelativeLayout) rootView).getChildCount(); i++) {
            ((RelativeLayout) rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }
}
