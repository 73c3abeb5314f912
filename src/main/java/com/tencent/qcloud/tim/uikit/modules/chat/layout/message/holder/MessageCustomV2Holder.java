/*
 * Renders a custom chat message whose payload is a JSON CustomVo. The payload decides the label,
 * the icon and the event posted when the label is tapped, all keyed on its method string. The
 * views show only when the current user is the sender or the recipient. The description line names
 * the other party, and that name becomes "*" when isSimi is 1 and the party's id is in the MMKV
 * "group_is_simi" list.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.example.chaoyun.util.CurrentUser;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TuikitAppConfig;
import com.tencent.qcloud.tim.uikit.base.ImCustomEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.CustomVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCustomV2Holder extends MessageEmptyHolder {
    public ImageView iv_custom_imgs;
    public TextView tv_custom_dess;
    public TextView tv_red_envelope;

    public MessageCustomV2Holder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_custom_text_v2;
    }

    @Override
    public void initVariableViews() {
        iv_custom_imgs = rootView.findViewById(R.id.iv_custom_imgs);
        tv_custom_dess = rootView.findViewById(R.id.tv_custom_dess);
        tv_red_envelope = rootView.findViewById(R.id.tv_red_envelope);
    }

    @Override
    public void layoutViews(final MessageInfo messageInfo, final int position, boolean isEditor, int isSimi) {
        // The base layout runs first, so the shared parts of the row are bound before this
        // holder's own views.
        super.layoutViews(messageInfo, position, isEditor, isSimi);
        CustomVo finalCustomVo;
        if (null != messageInfo.getTimMessage().getCustomElem() && null != messageInfo.getTimMessage().getCustomElem().getData()) {
            byte data[] = messageInfo.getTimMessage().getCustomElem().getData();
            // The bytes are decoded with the platform default charset. Gson returns null for an
            // empty string, which falls into the null check below, and it throws on malformed
            // JSON.
            String str = new String(data);
            Gson gson = new Gson();
            finalCustomVo = gson.fromJson(str, CustomVo.class);
        } else {
            finalCustomVo = null;
        }
        if (null != finalCustomVo) {
            // Holders are recycled, so visibility is set on both branches. When the current user
            // is neither party, the method returns early and leaves the text and click listener
            // from any earlier bind in place.
            if (finalCustomVo.send_user_id.equals(CurrentUser.getUserId()) || finalCustomVo.to_user_id.equals(CurrentUser.getUserId())) {
                iv_custom_imgs.setVisibility(View.VISIBLE);
                tv_custom_dess.setVisibility(View.VISIBLE);
                tv_red_envelope.setVisibility(View.VISIBLE);
            } else {
                iv_custom_imgs.setVisibility(View.GONE);
                tv_custom_dess.setVisibility(View.GONE);
                tv_red_envelope.setVisibility(View.GONE);
                return;
            }
            // These are four independent checks on method, not an else chain. A method that
            // matches none of them leaves the label and image untouched.
            if (finalCustomVo.method.equals("open_group_small_change_red_envelope") || finalCustomVo.method.equals("open_single_small_change_red_envelope")) {
                tv_red_envelope.setText(TUIKit.getAppContext().getString(R.string.s_red_envelope));
                iv_custom_imgs.setImageResource(R.drawable.red_send);
            }
            if (finalCustomVo.method.equals("open_single_block_chain_red_envelope") || finalCustomVo.method.equals("open_group_block_chain_red_envelope")) {
                tv_red_envelope.setText(TUIKit.getAppContext().getString(R.string.s_through_red_envelop));
                iv_custom_imgs.setImageResource(R.drawable.tz);
            }
            if (finalCustomVo.method.equals("open_single_gouwubi_red_envelope") || finalCustomVo.method.equals("open_group_gouwubi_red_envelope")) {
                // If a name is configured, every occurrence of the s_gwb string inside s_gwb_hb is
                // replaced with it. An empty name from getGwbName keeps the default text.
                String gwbHb = TUIKit.getAppContext().getString(R.string.s_gwb_hb);
                String gwbName = getGwbName();
                if (!TextUtils.isEmpty(gwbName))
                    gwbHb = gwbHb.replace(TUIKit.getAppContext().getString(R.string.s_gwb), gwbName);
                tv_red_envelope.setText(gwbHb);
                iv_custom_imgs.setImageResource(R.drawable.red_send);
            }
            // The _196 variants show the same label and icon as the plain block chain ones. On tap
            // they post a different tag that also carries qianbao_id.
            if (finalCustomVo.method.equals("open_single_block_chain_red_envelope_196") || finalCustomVo.method.equals("open_group_block_chain_red_envelope_196")) {
                tv_red_envelope.setText(TUIKit.getAppContext().getString(R.string.s_through_red_envelop));
                iv_custom_imgs.setImageResource(R.drawable.tz);
            }
            // The listener captures this bind's finalCustomVo and replaces any listener from a
            // previous bind. A tap maps method to one event tag plus the sid.
            tv_red_envelope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalCustomVo.method.equals("open_group_small_change_red_envelope") || finalCustomVo.method.equals("open_single_small_change_red_envelope")) {
                        EventBus.getDefault().post(new ImCustomEvent("red_envelop", finalCustomVo.sid));
                    }
                    if (finalCustomVo.method.equals("open_single_block_chain_red_envelope") || finalCustomVo.method.equals("open_group_block_chain_red_envelope")) {
                        EventBus.getDefault().post(new ImCustomEvent("tx_red_envelop", finalCustomVo.sid));
                    }
                    if (finalCustomVo.method.equals("open_single_gouwubi_red_envelope") || finalCustomVo.method.equals("open_group_gouwubi_red_envelope")) {
                        EventBus.getDefault().post(new ImCustomEvent("gwb_red_envelop", finalCustomVo.sid));
                    }
                    if (finalCustomVo.method.equals("open_single_block_chain_red_envelope_196") || finalCustomVo.method.equals("open_group_block_chain_red_envelope_196")) {
                        EventBus.getDefault().post(new ImCustomEvent("tx_red_envelop_196", finalCustomVo.sid, finalCustomVo.qianbao_id));
                    }
                }
            });
            // Nicknames of users listed in "group_is_simi" are masked with "*"
            String receive_one = "0";
            // Here "0" means show the nickname and "*" means mask it. receive_one covers the
            // recipient and receive_two the sender.
            String receive_two = "0";
            MMKV mmkv = MMKV.defaultMMKV();
            if (isSimi == 1) {
                // The stored value is a comma-separated id string. For example "12,34" with
                // to_user_id "34" sets receive_one to "*", and with send_user_id "12" also sets
                // receive_two.
                String strGroupSimi = mmkv.decodeString("group_is_simi", "");
                List<String> il = new ArrayList<String>(Arrays.asList(strGroupSimi.split(",")));
                if (il.size() != 0) {
                    for (int i = 0; i < il.size(); i++) {
                        if (finalCustomVo.to_user_id.equals(il.get(i))) {
                            receive_one = "*";
                        }
                        if (finalCustomVo.send_user_id.equals(il.get(i))) {
                            receive_two = "*";
                        }
                    }
                }
            }
            // There are three cases. The current user sent to someone else: the recipient's name
            // fills s_did_you_receive. Someone else sent to the current user: the sender's name
            // fills s_pick_up_your. The user sent to themself: s_you_picked is shown with no name.
            if (finalCustomVo.send_user_id.equals(CurrentUser.getUserId()) && !finalCustomVo.to_user_id.equals(CurrentUser.getUserId())) {
                tv_custom_dess.setText(String.format(TUIKit.getAppContext().getString(R.string.s_did_you_receive), "0".equals(receive_one) ? finalCustomVo.to_user_nick_name : "*"));
            } else if (!finalCustomVo.send_user_id.equals(CurrentUser.getUserId()) && finalCustomVo.to_user_id.equals(CurrentUser.getUserId())) {
                tv_custom_dess.setText(String.format(TUIKit.getAppContext().getString(R.string.s_pick_up_your), "0".equals(receive_two) ? finalCustomVo.send_user_nick_name : "*"));
            } else if (finalCustomVo.send_user_id.equals(CurrentUser.getUserId()) && finalCustomVo.to_user_id.equals(CurrentUser.getUserId())) {
                tv_custom_dess.setText(TUIKit.getAppContext().getString(R.string.s_you_picked));
            }
        }
    }

    /**
     * Walks the config chain with a null check at each link. It returns "" when any link is
     * missing or the name is empty, which the caller takes as "keep the default text".
     */
    private String getGwbName() {
        if (TuikitAppConfig.getRedEnvelope() != null
                && TuikitAppConfig.getRedEnvelope().config != null
                && TuikitAppConfig.getRedEnvelope().config.gwb_config != null
                && !TextUtils.isEmpty(TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name))
            return TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name;
        return "";
    }

}
