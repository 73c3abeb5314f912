/*
 * Renders each chat line of a live room into item_barrage's text view, reusing recycled rows.
 * getView picks one of three shapes: the anchor's line with a colored nickname, gradient badge and
 * colon; a sender's line with a colored nickname; or a plain line when there is no nickname. The
 * id set through setAnchorUserId decides the first case.
 */
package com.example.chaoyun.module.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.view.span.GradientSpan;

import com.example.chaoyun.R;
import com.example.chaoyun.module.live.vo.MessageVo;

import java.util.List;

/**
 * The barrage (chat lines) of a watched live room, for the ListView of each room page. It works on
 * the room's own message list, so lines added here stay with the room item. Lines are drawn as in
 * BarrageAdapter (the anchor's screen): the anchor's lines with a badge, others as "nick:  text".
 */
public class BarrageListAdapter extends ArrayAdapter<MessageVo> {
    /**
     * The room's anchor; when null or empty, no line gets the anchor styling.
     */
    public String anchorUserId;

    public BarrageListAdapter(Context context, List<MessageVo> messages) {
        super(context, R.layout.item_barrage, messages);
    }

    /**
     * Nothing is redrawn here; rows change only as they are next drawn.
     */
    public void setAnchorUserId(String anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when one is given, and its text view is then restyled for the
        // new item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_barrage, parent, false);
        TextView textView = view.findViewById(R.id.tv_barrage_user_text);
        MessageVo item = getItem(position);
        if (!TextUtils.isEmpty(anchorUserId) && anchorUserId.equals(item.userID)) {
            // nickname, a space, the two-character anchor badge, a colon, then the text
            String txt = String.format(getContext().getString(R.string.s_anchor), item.nickName, item.text);
            // The offsets follow that format. For nickname Amy (n is 3), the nickname spans 0–3,
            // the space sits at 3, the badge spans 4–6, the colon 6–7, and the text starts at 7.
            int n = item.nickName.length();
            SpannableString spns = new SpannableString(txt);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB956")), 0, n, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spns.setSpan(new GradientSpan(Color.parseColor("#ECA542"), Color.parseColor("#FEFEFE")), n + 1, n + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB956")), n + 3, n + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), n + 4, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spns);
        } else if (!TextUtils.isEmpty(item.nickName)) {
            String txt = String.format("%1$s:  %2$s", item.nickName, item.text);
            SpannableString spns = new SpannableString(txt);
            // The colon right after the nickname gets no span, and the text span starts one past
            // it, so it also covers the two spaces. For Bo:  hi, the spans cover 0–2 and 3–7.
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#7FE5FF")), 0, item.nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spns.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), item.nickName.length() + 1, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spns);
        } else {
            // system lines (welcome, tips) have no sender
            textView.setText(item.text);
        }
        return view;
    }
}
