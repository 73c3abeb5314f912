/*
 * Builds the fixed list of mute durations offered as choices, each with a localized label and a
 * length in seconds.
 */
package com.example.chaoyun.module.im.vo;

import android.content.res.Resources;

import app.media.cache.ResourceUtils;

import com.example.chaoyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A mute duration of the mute-member screen; timeLen in seconds is sent as expire_timestamp.
 * The last entry opens the custom time picker.
 */
public class TabooTimeVo {

    public String timeStr;
    public long timeLen;
    public boolean isSelected;

    public TabooTimeVo(String timeStr, long timeLen) {
        this.timeStr = timeStr;
        this.timeLen = timeLen;
    }

    public static List<TabooTimeVo> getTabooTimeVoList() {
        Resources res = ResourceUtils.getContext().getResources();
        List<TabooTimeVo> list = new ArrayList<>();
        // The preset lengths are 600, 3600, 43200 and 86400 seconds. The count argument both picks
        // the plural form and fills in the number.
        list.add(new TabooTimeVo(res.getQuantityString(R.plurals.s_minutes, 10, 10), 10 * 60));
        list.add(new TabooTimeVo(res.getQuantityString(R.plurals.s_hours, 1, 1), 60 * 60));
        list.add(new TabooTimeVo(res.getQuantityString(R.plurals.s_hours, 12, 12), 12 * 60 * 60));
        list.add(new TabooTimeVo(res.getQuantityString(R.plurals.s_days, 1, 1), 24 * 60 * 60));
        // The custom entry carries 0, which is no duration; its length has to come from the
        // picker.
        list.add(new TabooTimeVo(res.getString(R.string.s_custom), 0));
        return list;
    }
}
