package com.example.chaoyun.util;

import com.example.chaoyun.R;

/**
 * Centre icons of the watch-reward progress arcs (live rooms, videos, news pages), indexed by the
 * number of reward tiers already finished: a closed red envelope while a tier is running, an open
 * one once the rewards are collected.
 */
public class ProgressIcons {

    public static final Integer[] PROGRESS_ICONS = tiers(R.mipmap.redpacket);
    public static final Integer[] COMPLETE_ICONS = tiers(R.mipmap.open_red);

    /**
     * Room for up to ten tiers plus the "all finished" index.
     */
    private static Integer[] tiers(int icon) {
        Integer[] icons = new Integer[11];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = icon;
        }
        return icons;
    }
}
