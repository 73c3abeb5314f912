/*
 * Renders a chat message whose custom payload is JSON as either a red-envelope card or a transfer
 * card, and turns taps on those cards into EventBus events. layoutVariableViews decodes the
 * payload with Gson, sorts its method string into a kind code through getType, and fills the
 * matching card's views, which initVariableViews caches from the layout named by
 * getVariableLayout. layoutViews records its arguments in public fields before delegating, and
 * addMessageContentView replays those recorded values when an external view replaces the content.
 * addMessageItemView and addMessageContentView both start by hiding every direct child of
 * rootView.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.util.CurrentUser;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.TuikitAppConfig;
import com.tencent.qcloud.tim.uikit.base.ImCustomEvent;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.CustomVo;

/**
 * 自定义消息展示界面
 */

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {
    /**
     * Copies of the arguments last passed to layoutViews; addMessageContentView reads them back,
     * so they hold defaults until layoutViews has run once.
     */
    public int mPosition;
    public boolean mEditor;
    public int misSimi;
    public MessageInfo mMessageInfo;
    public LinearLayout ll_small_change_red_envelope;//红包
    /**
     * Icon, title and label inside the red-envelope card; layoutVariableViews sets all three for
     * kinds 1, 4, 5 and 6.
     */
    public ImageView iv_custom_img;
    public TextView tv_custom_des;
    public TextView tv_red_type;//红包类型
    /**
     * Strip whose background colour reflects is_white for red envelopes; it is looked up under the
     * id view_lines.
     */
    public View view_line;
    /**
     * Transfer card and its parts, shown for kinds 2, 3 and 7.
     */
    public LinearLayout ll_transfer;
    public ImageView iv_transfer;
    public TextView tv_transfer_amoun;//转账金额
    public TextView tv_transfer;//转账描述
    public TextView tv_transfer_type;//转账类型
    /**
     * Strip in the transfer card coloured by which send, confirm or return method the payload
     * carries.
     */
    public View view_c;

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }
    /**
     * Hides every child of rootView and re-runs the superclass layout with the stored fields; with
     * a null view nothing else happens.
     */
    @Override
    public void addMessageContentView(View view) {
        hideAll();
        // Goes straight to the superclass, so the stored fields are passed back unchanged rather
        // than re-recorded.
        super.layoutViews(mMessageInfo, mPosition, mEditor, misSimi);
        if (view != null){
            // Hides the frame's existing children so only the supplied view remains visible.
            for (int i = 0; i < msgContentFrame.getChildCount(); i++) {
                msgContentFrame.getChildAt(i).setVisibility(View.GONE);
            }
            // Removing first keeps a single copy of the view in the frame and places it last when
            // it is already a child of this frame.
            msgContentFrame.removeView(view);
            msgContentFrame.addView(view);
        }
    }

    /**
     * Hides all of rootView's children and appends the given view to rootView; a null view leaves
     * the item fully hidden. rootView must be a RelativeLayout or the cast throws.
     */
    @Override
    public void addMessageItemView(View view) {
        hideAll();
        if (view != null){
            ((RelativeLayout)rootView).removeView(view);
            ((RelativeLayout)rootView).addView(view);
        }
    }
    /**
     * Only direct children of rootView are set to GONE; their descendants are hidden through them.
     */
    private void hideAll(){
        for (int i = 0; i < ((RelativeLayout)rootView).getChildCount(); i++) {
            ((RelativeLayout)rootView).getChildAt(i).setVisibility(View.GONE);
        }
    }
    /**
     * Maps a payload method to a card kind: 1 and 5 and 4 and 6 are red-envelope kinds, 2, 3 and 7
     * are transfer kinds, and any other string yields 0, which matches no case in
     * layoutVariableViews so both cards stay hidden. A null method throws in the switch, so
     * callers must check it first.
     */
    public int getType(String method){
        int type = 0;
        switch (method) {
            case "send_single_small_change_red_envelope":
            case "open_single_small_change_red_envelope":
            case "send_group_small_change_red_envelope":
            case "open_group_small_change_red_envelope":
                type = 1;
                break;
            case "send_small_change_transfer_accounts"://小零钱转账
            case "return_small_change_transfer_accounts"://小零钱退回
            case "confirm_small_change_transfer_accounts"://小零钱确认收款
                type = 2;
                break;
            case "send_block_chain_transfer_accounts"://区块链转账
            case "return_block_chain_transfer_accounts"://区块链转账退回
            case "confirm_block_chain_transfer_accounts"://区块链转账确认收款
                type = 3;
                break;
            case "send_single_block_chain_red_envelope"://区块链红包
            case "send_group_block_chain_red_envelope"://区块链红包
            case "open_single_block_chain_red_envelope"://区块链抢红包
            case "open_group_block_chain_red_envelope"://区块链抢红包
                type = 4;
                break;

            case "send_single_gouwubi_red_envelope"://购物币红包
            case "send_group_gouwubi_red_envelope"://购物币红包
            case "open_single_gouwubi_red_envelope"://购物币红包
            case "open_group_gouwubi_red_envelope"://购物币红包
                type = 5;
                break;
            // The _196 names are distinct strings, so they fall into kinds 6 and 7 rather than 4
            // and 3.
            case "send_single_block_chain_red_envelope_196"://区块链红包
            case "send_group_block_chain_red_envelope_196"://区块链红包
            case "open_single_block_chain_red_envelope_196"://区块链抢红包
            case "open_group_block_chain_red_envelope_196"://区块链抢红包
                type = 6;
                break;
            case "send_block_chain_transfer_accounts_196"://区块链转账
            case "return_block_chain_transfer_accounts_196"://区块链转账退回
            case "confirm_block_chain_transfer_accounts_196"://区块链转账确认收款
                type = 7;
                break;
        }
        return type;
    }

    /**
     * Layout whose ids initVariableViews looks up; it must contain every id read there.
     */
    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_custom_text;
    }

    /**
     * Caches the card views from rootView once, so layoutVariableViews can update them on every
     * bind without further lookups.
     */
    @Override
    public void initVariableViews() {
        ll_small_change_red_envelope  = rootView.findViewById(R.id.ll_small_change_red_envelope);
        iv_custom_img = rootView.findViewById(R.id.iv_custom_img);
        tv_custom_des = rootView.findViewById(R.id.tv_custom_des);
        view_line = rootView.findViewById(R.id.view_lines);
        tv_red_type = rootView.findViewById(R.id.tv_red_type);
        ll_transfer = rootView.findViewById(R.id.ll_transfer);
        iv_transfer = rootView.findViewById(R.id.iv_transfer);
        tv_transfer_amoun = rootView.findViewById(R.id.tv_transfer_amoun);
        tv_transfer = rootView.findViewById(R.id.tv_transfer);
        tv_transfer_type = rootView.findViewById(R.id.tv_transfer_type);
        view_c = rootView.findViewById(R.id.view_c);
    }

    /**
     * Parses the payload, shows at most one of the two cards for the kind code, then replaces both
     * click listeners with ones bound to this message's payload.
     */
    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        // Starting from an empty string lets the early return below also cover a message with no
        // custom element or no data.
        String data = "";
        CustomVo customVo = null;
        // The custom element's bytes are decoded with the platform default charset. Malformed JSON
        // leaves customVo null.
        if (msg.getTimMessage().getCustomElem() != null&& msg.getTimMessage().getCustomElem().getData() != null) {
            data = new String(msg.getTimMessage().getCustomElem().getData());
            try {
                customVo = new Gson().fromJson(data, CustomVo.class);
            } catch (JsonParseException e) {
                customVo = null;
            }
        }
        // Hiding both containers first means each branch only has to show its own card, and kind 0
        // leaves both hidden for this binding.
        ll_small_change_red_envelope.setVisibility(View.GONE);
        ll_transfer.setVisibility(View.GONE);
        // Returns with both containers hidden when there is no payload, Gson yields null, or the
        // method is empty. The empty-method check also keeps getType from receiving null.
        if (TextUtils.isEmpty(data) || customVo == null || TextUtils.isEmpty(customVo.method)) return;

        switch (getType(customVo.method)){
            // Small-change envelopes: is_white equal to 1 selects the opened icon and colour; any
            // other value, including an absent field read as 0, selects the unopened pair.
            case 1:
                ll_small_change_red_envelope.setVisibility(View.VISIBLE);
                if (customVo.is_white==1){//已经抢过了
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQS));
                    iv_custom_img.setImageResource(R.drawable.rend_ling);
                }else{
                    iv_custom_img.setImageResource(R.drawable.red_send);
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQ));
                }
                tv_custom_des.setText(customVo.title);
                tv_red_type.setText(TUIKit.getAppContext().getString(R.string.s_lq_red_bao));
                break;
            // Icon and strip colour come from the exact method; the return method is the only
            // kind-2 name left, so it reaches the else branch.
            case 2:
                ll_transfer.setVisibility(View.VISIBLE);
                if (customVo.method.equals("send_small_change_transfer_accounts")){
                    iv_transfer.setImageResource(R.drawable.zhuanzhang);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQ));
                }else if (customVo.method.equals("confirm_small_change_transfer_accounts")){
                    iv_transfer.setImageResource(R.drawable.shoukuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQS));
                }else{
                    iv_transfer.setImageResource(R.drawable.yituihuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQS));
                }
                tv_transfer_amoun.setText(customVo.title);
                // A non-empty brief is shown as-is; otherwise the sender, matched by comparing
                // send_user_id with the current user id, sees s_transfer_to filled with
                // send_nick_name, and anyone else sees s_transfer_you.
                if (!TextUtils.isEmpty(customVo.brief)){
                    tv_transfer.setText(customVo.brief);
                }else{
                    String userId = CurrentUser.getUserId();
                    if (customVo.send_user_id.equals(userId)){
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_to), customVo.send_nick_name));
                    }else{
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_you)));
                    }
                }
                tv_transfer_type.setText(TUIKit.getAppContext().getString(R.string.s_change_transfer_));
                break;
            // Same layout as kind 2 but with the colorTZ colours, and the amount text is rewritten
            // below.
            case 3:
                if (customVo.method.equals("send_block_chain_transfer_accounts")){
                    iv_transfer.setImageResource(R.drawable.zhuanzhang);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorTZ));
                }else if (customVo.method.equals("confirm_block_chain_transfer_accounts")){
                    iv_transfer.setImageResource(R.drawable.shoukuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorTZS));
                }else{
                    iv_transfer.setImageResource(R.drawable.yituihuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.colorTZS));
                }
                ll_transfer.setVisibility(View.VISIBLE);
                // Replaces the first character of title with the ฿ sign, so "X25" becomes "฿25";
                // an empty or one-character title is shown unchanged.
                if (!TextUtils.isEmpty(customVo.title) && customVo.title.length() > 1) {
                    tv_transfer_amoun.setText("฿"+customVo.title.substring(1));
                }else{
                    tv_transfer_amoun.setText(customVo.title);
                }
                if (!TextUtils.isEmpty(customVo.brief)){
                    tv_transfer.setText(customVo.brief);
                }else{
                    String userId = CurrentUser.getUserId();
                    if (customVo.send_user_id.equals(userId)){
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_to), customVo.send_nick_name));
                    }else{
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_you)));
                    }
                }
                // Kinds 3 and 7 share the s_through_transfer label, while kind 2 uses
                // s_change_transfer_.
                tv_transfer_type.setText(TUIKit.getAppContext().getString(R.string.s_through_transfer));
                break;
            // Same logic as kind 1 but with the tz icons and colorTZ colours and the
            // s_through_red_envelopes label.
            case 4:
                ll_small_change_red_envelope.setVisibility(View.VISIBLE);
                if (customVo.is_white == 1){//已经抢过了
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorTZS));
                    iv_custom_img.setImageResource(R.drawable.tzs);
                }else{
                    iv_custom_img.setImageResource(R.drawable.tz);
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorTZ));
                }

                tv_custom_des.setText(customVo.title);
                tv_red_type.setText(TUIKit.getAppContext().getString(R.string.s_through_red_envelopes));
                break;
            // Reuses the kind-1 icons and colours but builds the label from s_gwb_hb, swapping
            // every occurrence of the s_gwb text for the configured name.
            case 5:
                ll_small_change_red_envelope.setVisibility(View.VISIBLE);
                if (customVo.is_white == 1){//已经抢过了
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQS));
                    iv_custom_img.setImageResource(R.drawable.rend_ling);
                }else{
                    iv_custom_img.setImageResource(R.drawable.red_send);
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.colorLQ));
                }
                tv_custom_des.setText(customVo.title);
                String s = TUIKit.getAppContext().getString(R.string.s_gwb_hb);
                String gwbName = getGwbName();
                // An empty name from getGwbName keeps the resource text unchanged.
                if (!TextUtils.isEmpty(gwbName)){
                    s = s.replace(TUIKit.getAppContext().getString(R.string.s_gwb),gwbName);
                }

                tv_red_type.setText(s);
                break;
            // Both states paint the strip white here, so only the icon shows whether is_white is
            // 1.
            case 6:
                ll_small_change_red_envelope.setVisibility(View.VISIBLE);
                if (customVo.is_white == 1){//已经抢过了
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                    iv_custom_img.setImageResource(R.drawable.tzs);
                }else{
                    iv_custom_img.setImageResource(R.drawable.tz);
                    view_line.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                }

                tv_custom_des.setText(customVo.title);
                tv_red_type.setText(TUIKit.getAppContext().getString(R.string.s_through_red_envelopes));
                break;
            // Mirrors kind 3, including the ฿ rewrite of the amount, except that every strip
            // colour is white and the method names carry the _196 suffix.
            case 7:
                if (customVo.method.equals("send_block_chain_transfer_accounts_196")){
                    iv_transfer.setImageResource(R.drawable.zhuanzhang);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                }else if (customVo.method.equals("confirm_block_chain_transfer_accounts_196")){
                    iv_transfer.setImageResource(R.drawable.shoukuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                }else{
                    iv_transfer.setImageResource(R.drawable.yituihuan);
                    view_c.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                }
                ll_transfer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(customVo.title) && customVo.title.length() > 1) {
                    tv_transfer_amoun.setText("฿"+customVo.title.substring(1));
                }else{
                    tv_transfer_amoun.setText(customVo.title);
                }
                if (!TextUtils.isEmpty(customVo.brief)){
                    tv_transfer.setText(customVo.brief);
                }else{
                    String userId = CurrentUser.getUserId();
                    if (customVo.send_user_id.equals(userId)){
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_to), customVo.send_nick_name));
                    }else{
                        tv_transfer.setText(String.format(TUIKit.getAppContext().getString(R.string.s_transfer_you)));
                    }
                }
                tv_transfer_type.setText(TUIKit.getAppContext().getString(R.string.s_through_transfer));
                break;
        }
        // customVo is reassigned above, so it is not effectively final and must be copied before
        // the anonymous listeners can capture it.
        CustomVo finalCustomVo = customVo;
        // Setting the listener on each bind replaces the one from any earlier message. send
        // methods post their method name with sid, the _196 send methods add qianbao_id, open
        // methods post the name alone, and any other method posts nothing.
        ll_small_change_red_envelope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (finalCustomVo.method) {
                    case "send_single_small_change_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_single_small_change_red_envelope", finalCustomVo.sid));
                        break;
                    case "open_single_small_change_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_single_small_change_red_envelope"));
                        break;
                    case "send_group_small_change_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_group_small_change_red_envelope", finalCustomVo.sid));
                        break;
                    case "open_group_small_change_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_group_small_change_red_envelope"));
                        break;
                    case "send_single_block_chain_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_single_block_chain_red_envelope", finalCustomVo.sid));
                        break;
                    case "send_group_block_chain_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_group_block_chain_red_envelope", finalCustomVo.sid));
                        break;
                    case "open_single_block_chain_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_single_block_chain_red_envelope"));
                        break;
                    case "open_group_block_chain_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_group_block_chain_red_envelope"));
                        break;
                    case "send_single_block_chain_red_envelope_196":
                        EventBus.getDefault().post(new ImCustomEvent("send_single_block_chain_red_envelope_196", finalCustomVo.sid,finalCustomVo.qianbao_id));
                        break;
                    case "send_group_block_chain_red_envelope_196":
                        EventBus.getDefault().post(new ImCustomEvent("send_group_block_chain_red_envelope_196", finalCustomVo.sid,finalCustomVo.qianbao_id));
                        break;
                    case "open_single_block_chain_red_envelope_196":
                        EventBus.getDefault().post(new ImCustomEvent("open_single_block_chain_red_envelope_196"));
                        break;
                    case "open_group_block_chain_red_envelope_196":
                        EventBus.getDefault().post(new ImCustomEvent("open_group_block_chain_red_envelope_196"));
                        break;
                    case "send_single_gouwubi_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_single_gouwubi_red_envelope", finalCustomVo.sid));
                        break;
                    case "send_group_gouwubi_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("send_group_gouwubi_red_envelope", finalCustomVo.sid));
                        break;
                    case "open_single_gouwubi_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_single_gouwubi_red_envelope"));
                        break;
                    case "open_group_gouwubi_red_envelope":
                        EventBus.getDefault().post(new ImCustomEvent("open_group_gouwubi_red_envelope"));
                        break;
                }
            }
        });
        // Posts a transfer_details event whose integer tells the group apart: 0 for small-change
        // methods, 1 for block_chain methods, and 2 for the _196 methods, which also pass
        // qianbao_id. Every event carries tid and isMySend; other methods post nothing.
        ll_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = CurrentUser.getUserId();
                // isMySend is true when send_user_id equals the current user id, which happens for
                // the person who sent the transfer.
                boolean isMySend  = finalCustomVo.send_user_id.equals(userId) ? true : false;
                switch (finalCustomVo.method) {
                    case "send_small_change_transfer_accounts":
                    case "return_small_change_transfer_accounts":
                    case "confirm_small_change_transfer_accounts":
                        EventBus.getDefault().post(new ImCustomEvent("transfer_details", 0,finalCustomVo.tid,isMySend));
                        break;
                    case "send_block_chain_transfer_accounts":
                    case "return_block_chain_transfer_accounts":
                    case "confirm_block_chain_transfer_accounts":
                        EventBus.getDefault().post(new ImCustomEvent("transfer_details", 1,finalCustomVo.tid,isMySend));
                        break;
                    case "send_block_chain_transfer_accounts_196":
                    case "return_block_chain_transfer_accounts_196":
                    case "confirm_block_chain_transfer_accounts_196":
                        EventBus.getDefault().post(new ImCustomEvent("transfer_details", 2,finalCustomVo.tid,finalCustomVo.qianbao_id,isMySend));
                        break;
                }
            }
        });
    }

    /**
     * Walks the nested red-envelope config and returns gwb_name only when every level is non-null
     * and the name is non-empty; otherwise it returns an empty string, which the kind-5 branch
     * treats as keep the default label.
     */
    private String getGwbName() {
        if (TuikitAppConfig.getRedEnvelope() != null && TuikitAppConfig.getRedEnvelope().config != null && TuikitAppConfig.getRedEnvelope().config.gwb_config!=null&&!TextUtils.isEmpty(TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name)) {
            return TuikitAppConfig.getRedEnvelope().config.gwb_config.gwb_name;
        }
        return "";
    }

    /**
     * Records the arguments before delegating so that addMessageContentView can later repeat this
     * exact layout call.
     */
    @Override
    public void layoutViews(MessageInfo mMessageInfo, int mPosition, boolean mEditor, int misSimi) {
        // The parameters share the fields' names, so this. is needed to assign the fields.
        this.mMessageInfo = mMessageInfo;
        this.mPosition = mPosition;
        this.mEditor = mEditor;
        this.misSimi = misSimi;
        super.layoutViews(mMessageInfo, mPosition, mEditor, misSimi);
    }
}
