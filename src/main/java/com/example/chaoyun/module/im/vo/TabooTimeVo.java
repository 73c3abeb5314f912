package com.example.chaoyun.module.im.vo;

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
        List<TabooTimeVo> list = new ArrayList<>();
        list.add(new TabooTimeVo("10分钟", 10 * 60));
        list.add(new TabooTimeVo("1小时", 60 * 60));
        list.add(new TabooTimeVo("12小时", 12 * 60 * 60));
        list.add(new TabooTimeVo("1天", 24 * 60 * 60));
        list.add(new TabooTimeVo("自定义", 0));
        return list;
    }
}
