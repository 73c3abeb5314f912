/*
 * Reports every reward task in one answer: share, agree, release, reply, live share, live reply
 * and live agree each have an _open flag, a _qty string, a _day_reward_num limit and a
 * _finished_num count, while watching rewards arrive as lists of steps with their own open flags.
 */
package com.example.chaoyun.videoplayer.vo;

import com.valrabex.wrapper.core.model.BaseVo;
import java.util.List;

/**
 * The data of api/v160.video/get_reward.html.
 */
public class RewardVo extends BaseVo {

    public List<LiveSeeRewardListBean> live_see_reward_list;
    public int live_agree_reward_open;
    public List<SeeRewardListBean> see_reward_list;
    public int see_reward_open;
    public int live_see_reward_open;
    public int share_finished_num;
    public int share_reward_open;
    public String share_reward_qty;
    public int share_day_reward_num;
    public int agree_reward_open;
    public String agree_reward_qty;
    public int agree_day_reward_num;
    public int agree_finished_num;
    public int release_reward_open;
    public String release_reward_qty;
    public int release_day_reward_num;
    public int release_finished_num;
    public int reply_reward_open;
    public String reply_reward_qty;
    public int reply_day_reward_num;
    public int reply_finished_num;
    public int live_share_reward_open;
    public String live_share_reward_qty;
    public int live_share_day_reward_num;
    public int live_share_finished_num;
    public int live_reply_reward_open;
    public String live_reply_reward_qty;
    public int live_reply_day_reward_num;
    public int live_reply_finished_num;
    public String live_agree_reward_qty;
    public int live_agree_day_reward_num;
    public int live_agree_finished_num;

    /**
     * One watching step of the live list: time as an int, total_time as a long and is_finished as
     * an int flag.
     */
    public static class LiveSeeRewardListBean {

        public int time;
        public long total_time;
        public int is_finished;
    }

    /**
     * Same three fields as LiveSeeRewardListBean but a separate type, so the two lists cannot be
     * mixed up.
     */
    public static class SeeRewardListBean {

        public int time;
        public long total_time;
        public int is_finished;
    }
}
