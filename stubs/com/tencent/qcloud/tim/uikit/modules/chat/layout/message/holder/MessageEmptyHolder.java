/*
 * Stand-in for the app's customised TUIKit module (com.tencent.qcloud.tim.uikit): the base of the
 * chat's message holders. The row (rootView) is a RelativeLayout with the time on top and a
 * content frame (msgContentFrame), built in code when the given row is empty; the subclass's
 * variable layout is inflated into the frame and initVariableViews then finds its views.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Date;

/**
 * The constructor builds a row in code only when itemView is a RelativeLayout without the tagged
 * content frame. So itemView must be one or the other, or the frame lookup comes back null. It
 * then finds views by their tags and inflates getVariableLayout into the frame only if the frame
 * is empty, then calls initVariableViews. Because this runs inside the base constructor, a
 * subclass's field initializers have not yet run at that point. Both avatars start hidden.
 * layoutViews shows every row's time, turning seconds into milliseconds, so 60 becomes 60000
 * before it is formatted as "MM-dd HH:mm".
 */
public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {

    /** Taps on a message row, for the chat's host. */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    static final String TAG_TIME = "message_top_time_tv";
    static final String TAG_CONTENT_FRAME = "msg_content_fl";
    static final String TAG_CONTENT_LINEAR = "msg_content_ll";
    static final String TAG_LEFT_ICON = "left_user_icon_view";
    static final String TAG_RIGHT_ICON = "right_user_icon_view";
    static final String TAG_USER_NAME = "user_name_tv";
    static final String TAG_READ = "is_read_tv";

    public View rootView;
    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    public OnItemClickListener onItemClickListener;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        if (itemView.findViewWithTag(TAG_CONTENT_FRAME) == null && itemView instanceof RelativeLayout) {
            buildRow((RelativeLayout) itemView);
        }
        chatTimeText = itemView.findViewWithTag(TAG_TIME);
        msgContentFrame = itemView.findViewWithTag(TAG_CONTENT_FRAME);
        if (getVariableLayout() != 0 && msgContentFrame.getChildCount() == 0) {
            View.inflate(itemView.getContext(), getVariableLayout(), msgContentFrame);
        }
        initVariableViews();
    }

    /** The layout of the message's content (0: initVariableViews makes it in code). */
    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the time and the content frame. */
    public void layoutViews(MessageInfo msg, int position, boolean isEditor, int isSimi) {
        chatTimeText.setVisibility(View.VISIBLE);
        chatTimeText.setText(msg == null ? "" : DateFormat.format("MM-dd HH:mm", new Date(msg.getMsgTime() * 1000)));
        msgContentFrame.setVisibility(View.VISIBLE);
        View linear = rootView.findViewWithTag(TAG_CONTENT_LINEAR);
        if (linear != null) {
            linear.setVisibility(View.VISIBLE);
        }
    }

    /** The row: time on top, avatars at both sides, name, content frame and read state between. */
    private static void buildRow(RelativeLayout row) {
        Context c = row.getContext();
        int pad = dp(c, 8);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(c);
        time.setId(View.generateViewId());
        time.setTag(TAG_TIME);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setTextColor(Color.GRAY);
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        row.addView(time, tp);

        ImageView left = icon(c, TAG_LEFT_ICON);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(c, 40), dp(c, 40));
        lp.addRule(RelativeLayout.BELOW, time.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        row.addView(left, lp);

        ImageView right = icon(c, TAG_RIGHT_ICON);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dp(c, 40), dp(c, 40));
        rp.addRule(RelativeLayout.BELOW, time.getId());
        rp.addRule(RelativeLayout.ALIGN_PARENT_END);
        row.addView(right, rp);

        LinearLayout linear = new LinearLayout(c);
        linear.setTag(TAG_CONTENT_LINEAR);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setGravity(Gravity.CENTER_HORIZONTAL);
        linear.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.addRule(RelativeLayout.BELOW, time.getId());
        cp.addRule(RelativeLayout.END_OF, left.getId());
        cp.addRule(RelativeLayout.START_OF, right.getId());
        row.addView(linear, cp);

        TextView name = new TextView(c);
        name.setTag(TAG_USER_NAME);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.GRAY);
        name.setVisibility(View.GONE);
        linear.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(c);
        frame.setTag(TAG_CONTENT_FRAME);
        linear.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView read = new TextView(c);
        read.setTag(TAG_READ);
        read.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        read.setTextColor(Color.GRAY);
        read.setVisibility(View.GONE);
        linear.addView(read, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static ImageView icon(Context c, String tag) {
        ImageView v = new ImageView(c);
        v.setId(View.generateViewId());
        v.setTag(tag);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.setBackgroundColor(Color.LTGRAY);
        v.setVisibility(View.GONE);
        return v;
    }

    static int dp(Context c, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
}
