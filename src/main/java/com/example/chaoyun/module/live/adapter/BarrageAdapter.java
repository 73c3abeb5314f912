/*
 * Renders live-room chat messages as coloured spans in a scrolling list and appends new messages
 * to the end. Each row is built in convert, which picks one of three layouts: anchor messages get
 * a badge and gold styling, messages with a nickname get a cyan name, and the rest show bare text.
 * setAnchorUserId must be called before rows bind for the anchor styling to apply.
 */
package com.example.chaoyun.module.live.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;

import app.ui.view.span.GradientSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.example.chaoyun.basic.BaseRecyclerHolder;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.MessageVo;

public class BarrageAdapter extends BaseQuickAdapter<MessageVo, BaseRecyclerHolder> implements LoadMoreModule {
    /**
     * Id of the room's anchor; while it is null or empty every message takes the non-anchor path.
     */
    public String anchorUserId;

    public BarrageAdapter() {
        super(R.layout.item_barrage);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, MessageVo item) {

        LinearLayout ll = holder.getView(R.id.ll_barage);
        // Alpha 100 of 255 leaves the row background roughly 39% opaque.
        ll.getBackground().setAlpha(100);
        // The nested if has no braces, so an empty anchor id or a non-matching sender falls
        // through to the nickname check below.
        if (!TextUtils.isEmpty(anchorUserId))
            if (anchorUserId.equals(item.userID)) {
                // Messages from the anchor: coloured nickname, badge span and body
                String txt = String.format(getContext().getString(R.string.s_anchor), item.nickName, item.text);
                SpannableString spns = new SpannableString(txt);
                // These offsets assume the formatted string holds the nickname, one separator
                // character, a two-character badge, one more character, then the body; for
                // nickname "Ann" (length 3) the spans cover 0-3, 4-6, 6-7 and 7 to the end.
                spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB956")), 0, item.nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spns.setSpan(new GradientSpan(Color.parseColor("#ECA542"), Color.parseColor("#FEFEFE")), item.nickName.length() + 1, item.nickName.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB956")), item.nickName.length() + 3, item.nickName.length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), item.nickName.length() + 4, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_barrage_user_text, spns);
                return;
            }
        if (!TextUtils.isEmpty(item.nickName)) {
            // For nickname "Bob" and text "hi" this gives "Bob:  hi"; the nickname span covers 0-3
            // and the white span starts at 4, so the colon at 3 keeps the default colour.
            String txt = String.format("%1$s:  %2$s", item.nickName, item.text);
            SpannableString spns = new SpannableString(txt);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#7FE5FF")), 0, item.nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), item.nickName.length() + 1, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_barrage_user_text, spns);
        } else {
            // With no nickname the text is shown without any spans.
            holder.setText(R.id.tv_barrage_user_text, item.text);
        }
    }

    // The index is not used; the message is always appended.
    public void addMessage(int index, MessageVo barrage) {
        getData().add(barrage);
        // The whole list is redrawn rather than only the appended row.
        notifyDataSetChanged();
    }

    public void setAnchorUserId(String anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    /**
     * Same behaviour as addMessage, without the unused index argument.
     */
    public void appendMessage(MessageVo barrage) {
        getData().add(barrage);
        notifyDataSetChanged();
    }
}
