/*
 * Channel editor dialog built entirely in code. onCreateView reads the JSON channel list from MMKV
 * under getChannelKey and builds a title bar and a scrolling row list. After every move or delete,
 * showChannels redraws the rows from the in-memory channels list. Nothing is written until save,
 * which stores the list and the getModifiedKey flag, dismisses, and reports to the listener.
 */
package com.example.chaoyun.module.home.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Bottom sheet that edits the news channels the home shows: the saved channel list (MMKV
 * "channel", written by the home when it builds its tabs) can be reordered and channels removed;
 * the recommended (-1) and city (-2) channels stay first. "完成" saves the list, marks it as the
 * user's own order ("modified_Classification_consulting") and tells the host to rebuild its tabs.
 */
public class EditChannelDialog extends DialogFragment {

    /**
     * true when the saved channel list changed.
     */
    public interface OnResultListener {
        void onResult(boolean selected);
    }

    /**
     * Set by newInstance; a dialog recreated by the system has no listener, so save checks for
     * null.
     */
    public OnResultListener listener;
    /**
     * Working copy of the saved list, edited in place; null when nothing was saved.
     */
    public List<JSONObject> channels;
    public LinearLayout listView;

    public static EditChannelDialog newInstance(OnResultListener listener) {
        EditChannelDialog dialog = new EditChannelDialog();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * MMKV key of the channel list.
     */
    public String getChannelKey() {
        return "channel";
    }

    /**
     * MMKV flag: the list is in the user's order.
     */
    public String getModifiedKey() {
        return "modified_Classification_consulting";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MMKV kv = WrapperApplication.getDefaultMmkv();
        String saved = kv.decodeString(getChannelKey(), "");
        // An empty or missing value leaves channels null, which shows no rows and makes save
        // report false.
        channels = TextUtils.isEmpty(saved) ? null : JSON.parseArray(saved, JSONObject.class);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = DimenUtils.scaleWidth(30);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout title = new LinearLayout(getContext());
        title.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvTitle = newText(getString(R.string.s_my_channels), Color.BLACK);
        // Zero width with weight 1 lets the title take the free space and pushes the done button
        // to the right end.
        title.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvDone = newText(getString(R.string.s_done), Color.parseColor(ColorUtil.getThemeColor()));
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        title.addView(tvDone);
        root.addView(title);

        ScrollView scrollView = new ScrollView(getContext());
        listView = new LinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView);
        // The list gets a fixed scaled height, so long channel lists scroll inside the sheet
        // instead of stretching it.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(700)));
        showChannels();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, after the dialog has been created and shown, so these values replace its
        // default window size with a full-width sheet at the bottom.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private TextView newText(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(32));
        tv.setPadding(DimenUtils.scaleWidth(20), DimenUtils.scaleWidth(20), DimenUtils.scaleWidth(20), DimenUtils.scaleWidth(20));
        return tv;
    }

    /**
     * One row per channel: its name, "上移" (before the previous movable channel) and "删除".
     */
    private void showChannels() {
        // Rebuilt from scratch each time so that every click handler captures the channel's
        // current index; a row that was kept would hold a stale index after a move or delete.
        listView.removeAllViews();
        if (channels == null) {
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(newText(channels.get(i).getString("cate_name"), Color.DKGRAY), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (!isFixed(channels.get(i))) {
                // Move-up is offered only when the channel above is movable too, so a channel
                // never passes a fixed one; with [-1, -2, A, B], A gets no move-up and B does.
                if (index > 0 && !isFixed(channels.get(index - 1))) {
                    TextView up = newText(getString(R.string.s_move_up), Color.GRAY);
                    up.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the channel one place up: [A, B, C] with index 2 removes C to
                            // give [A, B], then inserts it at 1 to give [A, C, B].
                            channels.add(index - 1, channels.remove(index));
                            showChannels();
                        }
                    });
                    row.addView(up);
                }
                TextView remove = newText(getString(R.string.s_delete), Color.GRAY);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only from the in-memory list; the saved list is unchanged until
                        // save.
                        channels.remove(index);
                        showChannels();
                    }
                });
                row.addView(remove);
            }
            listView.addView(row);
        }
    }

    /**
     * The recommended and city channels are built by the home itself.
     */
    private boolean isFixed(JSONObject channel) {
        // A missing category_id reads as 0 through getIntValue, so such a channel counts as
        // movable.
        return channel.getIntValue("category_id") < 0;
    }

    private void save() {
        // changed is true whenever a list was loaded, so the host rebuilds after any tap on done
        // while channels are shown.
        boolean changed = channels != null;
        if (changed) {
            MMKV kv = WrapperApplication.getDefaultMmkv();
            kv.encode(getChannelKey(), JSON.toJSONString(channels));
            kv.encode(getModifiedKey(), true);
        }
        // Dismissed before the callback, so the host rebuilds its tabs while the sheet is already
        // closing.
        dismiss();
        if (listener != null) {
            listener.onResult(changed);
        }
    }
}
