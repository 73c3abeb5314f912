/*
 * Holds one task's counters; finished_num against day_reward_num gives the times left today, e.g.
 * 2 done of 5 leaves 3.
 */
package com.example.chaoyun.videoplayer.vo;

/**
 * A daily task row of the task center, taken from RewardVo: its type (0 share ... 6 live
 * reply), whether it is open, the reward per time, the daily limit and the times done today.
 */
public class DailyTaskVo {

    public int type;
    public int reward_open;
    public String reward_qty;
    public int day_reward_num;
    public int finished_num;

    /**
     * Parameters follow the field order, so callers pass type, open flag, quantity, daily limit,
     * then times done.
     */
    public DailyTaskVo(int type, int reward_open, String reward_qty, int day_reward_num, int finished_num) {
        this.type = type;
        this.reward_open = reward_open;
        this.reward_qty = reward_qty;
        this.day_reward_num = day_reward_num;
        this.finished_num = finished_num;
    }
}
