/*
 * Task-center screen showing the user's avatar and nickname, watch-reward progress for video and
 * live content, and a row of daily tasks, all built from one reward response. loadReward posts the
 * reward request on load, on every resume and when a child returns result 11. showContentView then
 * rebuilds the section visibility, both progress lists and the daily-task list from the RewardVo.
 * The "type" extra decides whether a task button finishes back to the matching screen or opens
 * certification. The publish task fetches post config, which updates stored configs and then
 * either warns or opens the video release screen.
 */
package com.example.chaoyun.videoplayer.activity;

import lib.core.base.UserProfile;
import com.example.chaoyun.util.ImageLoader;
import app.core.CertificationNavigator;
import app.video.ui.LoginHandler;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.DimenUtils;
import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.adapter.VpTaskCanterAdapter;
import com.example.chaoyun.videoplayer.adapter.VpTaskCanterProgressAdapter;
import com.example.chaoyun.videoplayer.adapter.VpTaskCanterProgressAdapterLevel2;
import com.example.chaoyun.videoplayer.adapter.VpTaskCanterProgressAdapterLiveLevel2;
import com.example.chaoyun.videoplayer.adapter.VpTaskCanterProgressLiveAdapter;
import com.example.chaoyun.videoplayer.vo.DailyTaskVo;
import com.example.chaoyun.videoplayer.vo.RewardVo;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class TaskCenterActivity extends WrapperStatusActivity<LoginHandler> {
    /**
     * The plain adapters serve progress lists of at most two items and the Level2 adapters serve
     * longer ones. Each is created anew on every reward response.
     */
    public VpTaskCanterProgressAdapter videoRewardAdapter;
    public VpTaskCanterProgressAdapterLevel2 videoRewardLevel2Adapter;
    public VpTaskCanterProgressLiveAdapter liveRewardAdapter;
    public VpTaskCanterProgressAdapterLiveLevel2 liveRewardLevel2Adapter;
    /**
     * Filled from stored configs in the post-config branch and saved back only when the server's
     * open_submit_video differs.
     */
    public ConfigsVo configs;
    public VpTaskCanterAdapter dailyTaskAdapter;
    /**
     * Entry mode from the "type" extra, defaulting to TYPE_VIDEO. Every task click compares
     * against it to choose between finishing and opening certification.
     */
    public int type;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LIVE = 1;

    @BindView(R.id.vp_status_bar_viewss)
    public View statusBarView;
    @BindView(R.id.vp_task_img)
    public SelectableRoundedImageView vpTaskImg;
    @BindView(R.id.vp_task_mRecyclerView)
    public RecyclerView vpTaskMRecyclerView;
    @BindView(R.id.vp_task_live_mRecyclerView)
    public RecyclerView vpTaskLiveRecyclerView;
    @BindView(R.id.vp_tv_task_name)
    public TextView vpTvTaskName;
    @BindView(R.id.vp_tv_task_reward)
    public TextView vpTvTaskReward;
    @BindView(R.id.vp_iv_tc)
    public ImageView vpIvTc;
    @BindView(R.id.tv_daily_task)
    public TextView tvDailyTask;
    @BindView(R.id.vp_task_recyclerview)
    public RecyclerView vpTaskRecyclerview;
    @BindView(R.id.ll_look_video)
    public LinearLayout llLookVideo;
    @BindView(R.id.ll_look_live)
    public LinearLayout llLookLive;

    /**
     * Pass TYPE_VIDEO or TYPE_LIVE. With any other value, every type check fails, so all task
     * buttons open certification instead of finishing.
     */
    public static Intent newIntent(Context context, int type) {
        return new Intent(context, TaskCenterActivity.class).putExtra("type", type);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_task_center;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView title, Intent intent) {
        super.initView(savedInstanceState, title, intent);
        // Read before any list is built, so every click handler sees the final mode.
        type = getIntent().getIntExtra("type", TYPE_VIDEO);
        // ImmersionBar sizes statusBarView to the status-bar height. statusBarDarkFont(false)
        // keeps the status-bar icons light.
        ImmersionBar
                .with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false)
                .init();
        super.initView(savedInstanceState, title, intent);
        // Avatar and nickname come from the stored profile and are shown once here, not refreshed
        // by later reward responses.
        UserProfile userProfile = CertificationNavigator.getUserProfile();
        ImageLoader.load(mActivity, vpTaskImg, userProfile.avatarUrl);
        // The theme colour string goes through Color.parseColor, so it must be in a form that
        // method accepts, such as "#RRGGBB".
        vpIvTc.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        vpTvTaskName.setText(userProfile.nickname);
        dailyTaskAdapter = new VpTaskCanterAdapter();
        // Daily tasks sit in one horizontal row, with scrolling switched off through
        // setScrollEnabled(false).
        MyLinearLayoutManager linearLayoutManagers = new MyLinearLayoutManager(mActivity);
        linearLayoutManagers.setOrientation(RecyclerView.HORIZONTAL);
        linearLayoutManagers.setScrollEnabled(false);
        vpTaskRecyclerview.setLayoutManager(linearLayoutManagers);
        vpTaskRecyclerview.setAdapter(dailyTaskAdapter);
        // The listener is attached once and reads the item by position. It therefore acts on
        // whatever list the latest showContentView passed to setNewInstance.
        dailyTaskAdapter.addChildClickViewIds(R.id.vp_tv_tp_complete);
        dailyTaskAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.vp_tv_tp_complete) {
                    DailyTaskVo dailyTaskVo = dailyTaskAdapter.getItem(position);
                    // Type codes are assigned in showContentView: 0 share, 1 agree, 2 release, 3
                    // reply, 4 live share, 5 live agree, 6 live reply. For example, in TYPE_LIVE
                    // mode tapping share (0) opens certification, while tapping live agree (5)
                    // finishes.
                    switch (dailyTaskVo.type) {
                        case 1:
                        case 0:
                            //分享视频 点赞
                            if (type == TYPE_VIDEO) {
                                finish();
                            } else {
                                CertificationNavigator.openCertification(mActivity);
                            }
                            break;
                        case 2:
                            //发布视频
                            //发布视频去申请
                            loadPostConfig();
                            break;
                        case 3:

                            if (type == TYPE_VIDEO) {
                                finish();
                            } else {
                                CertificationNavigator.openCertification(mActivity);
                            }
                            break;

                        case 4:
                        case 5:
                        case 6:
                            if (type == TYPE_LIVE) {
                                finish();
                            } else {
                                CertificationNavigator.openCertification(mActivity);
                            }
                            break;
                    }


                }
            }
        });
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadReward();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 reloads rewards. Because onResume follows and also calls loadReward, such a
        // return triggers two reward requests.
        if (resultCode == 11) {
            loadReward();
        }
    }

    private void loadReward() {
        // No loading dialog here, since this runs on every resume.
        presenter.setNeedDialog(false);
        // The body is null and only auth headers are sent. The reply is parsed as RewardVo and
        // routed back to showContentView, where it is matched by URL.
        presenter.postData("api/v160.video/get_reward.html", CertificationNavigator.getHeaders(), null, RewardVo.class);
    }

    private void loadPostConfig() {
        presenter.setNeedDialog(true);
        presenter.postData("api/video/get_post_config.html", CertificationNavigator.getHeaders(), null, VideoConfigVo.class);
    }

    @Override
    public void onResume() {
        // Reloading each time the screen returns to the foreground keeps the shown counts current.
        loadReward();
        super.onResume();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are told apart by a substring match on the URL, so the two request paths must
        // not contain each other.
        if (url.contains("api/v160.video/get_reward.html")) {
            RewardVo rewardVo = (RewardVo) vo;
            // A section is shown only when its flag is exactly 1. Any other value, 0 included,
            // hides it.
            llLookVideo.setVisibility(rewardVo.see_reward_open == 1 ? View.VISIBLE : View.GONE);
            llLookLive.setVisibility(rewardVo.live_see_reward_open == 1 ? View.VISIBLE : View.GONE);

            LinearLayout.LayoutParams videoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Up to two watch rewards use a vertical list with an 18-unit scaled top margin and
            // clickable buttons.
            if (rewardVo.see_reward_list.size() <= 2) {

                videoLp.setMargins(0, DimenUtils.scaleWidth(18), 0, 0);
                vpTaskMRecyclerView.setLayoutParams(videoLp);
                videoRewardAdapter = new VpTaskCanterProgressAdapter();
                vpTaskMRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                vpTaskMRecyclerView.setAdapter(videoRewardAdapter);
                videoRewardAdapter.setNewInstance(rewardVo.see_reward_list);
                videoRewardAdapter.addChildClickViewIds(R.id.vp_tv_tp_complete_v1, R.id.vp_tv_has_been_completed_v1);
                videoRewardAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // In video mode the complete button finishes back, otherwise it opens
                        // certification. Only the complete button's id has an action here.
                        if (view.getId() == R.id.vp_tv_tp_complete_v1) {
                            if (type == TYPE_VIDEO) {
                                finish();
                            } else {
                                CertificationNavigator.openCertification(mActivity);
                            }
                        } else if (view.getId() == R.id.vp_tv_has_been_completed_v1) {

                        }
                    }
                });
            }

            // This is the complement of the branch above, so exactly one layout is applied. More
            // than two items use a one-row grid with one column per item and a 48-unit margin. For
            // example, 4 rewards give GridLayoutManager span 4, putting all four side by side, and
            // this path registers no click handling.
            if (rewardVo.see_reward_list.size() > 2) {

                videoLp.setMargins(0, DimenUtils.scaleWidth(48), 0, 0);
                vpTaskMRecyclerView.setLayoutParams(videoLp);
                videoRewardLevel2Adapter = new VpTaskCanterProgressAdapterLevel2();
                vpTaskMRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, rewardVo.see_reward_list.size()));
                vpTaskMRecyclerView.setAdapter(videoRewardLevel2Adapter);
                videoRewardLevel2Adapter.setNewInstance(rewardVo.see_reward_list);
            }


            // The header reward text formats share_finished_num into the s_consecutive string.
            vpTvTaskReward.setText(String.format(getString(R.string.s_consecutive), rewardVo.share_finished_num));
            // The list is rebuilt on every response. The first DailyTaskVo argument is the type
            // code the click switch reads.
            List<DailyTaskVo> dailyTaskVoList = new ArrayList<>();
            DailyTaskVo shareTask = new DailyTaskVo(0, rewardVo.share_reward_open,
                    rewardVo.share_reward_qty,
                    rewardVo.share_day_reward_num,
                    rewardVo.share_finished_num);


            DailyTaskVo agreeTask = new DailyTaskVo(1, rewardVo.agree_reward_open,
                    rewardVo.agree_reward_qty,
                    rewardVo.agree_day_reward_num,
                    rewardVo.agree_finished_num);

            DailyTaskVo releaseTask = new DailyTaskVo(2, rewardVo.release_reward_open,
                    rewardVo.release_reward_qty,
                    rewardVo.release_day_reward_num,
                    rewardVo.release_finished_num);

            DailyTaskVo replyTask = new DailyTaskVo(3, rewardVo.reply_reward_open,
                    rewardVo.reply_reward_qty,
                    rewardVo.reply_day_reward_num,
                    rewardVo.reply_finished_num);
            // Only tasks whose open flag equals 1 are listed, in the fixed order share, agree,
            // release, reply.
            if (rewardVo.share_reward_open == 1)
                dailyTaskVoList.add(shareTask);
            if (rewardVo.agree_reward_open == 1)
                dailyTaskVoList.add(agreeTask);
            if (rewardVo.release_reward_open == 1)
                dailyTaskVoList.add(releaseTask);
            if (rewardVo.reply_reward_open == 1)
                dailyTaskVoList.add(replyTask);


            DailyTaskVo liveShareTask = new DailyTaskVo(4, rewardVo.live_share_reward_open,
                    rewardVo.live_share_reward_qty,
                    rewardVo.live_share_day_reward_num,
                    rewardVo.live_share_finished_num);

            // Live reply (6) is built before live agree (5) but appended after it, so the row
            // order is 4, 5, 6.
            DailyTaskVo liveReplyTask = new DailyTaskVo(6, rewardVo.live_reply_reward_open,
                    rewardVo.live_reply_reward_qty,
                    rewardVo.live_reply_day_reward_num,
                    rewardVo.live_reply_finished_num);


            DailyTaskVo liveAgreeTask = new DailyTaskVo(5, rewardVo.live_agree_reward_open,
                    rewardVo.live_agree_reward_qty,
                    rewardVo.live_agree_day_reward_num,
                    rewardVo.live_agree_finished_num);


            if (rewardVo.live_share_reward_open == 1)
                dailyTaskVoList.add(liveShareTask);
            if (rewardVo.live_agree_reward_open == 1)
                dailyTaskVoList.add(liveAgreeTask);
            if (rewardVo.live_reply_reward_open == 1)
                dailyTaskVoList.add(liveReplyTask);

            // setNewInstance replaces the adapter's data, so tasks that have been turned off since
            // the last response disappear from the row.
            dailyTaskAdapter.setNewInstance(dailyTaskVoList);




            LinearLayout.LayoutParams liveLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The live section uses the same rule as the video one: at most two items give a
            // clickable vertical list, more give a one-row grid.
            if (rewardVo.live_see_reward_list.size() <= 2) {

                liveLp.setMargins(0, DimenUtils.scaleWidth(18), 0, 0);
                vpTaskLiveRecyclerView.setLayoutParams(liveLp);
                liveRewardAdapter = new VpTaskCanterProgressLiveAdapter();
                vpTaskLiveRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                vpTaskLiveRecyclerView.setAdapter(liveRewardAdapter);
                liveRewardAdapter.setNewInstance(rewardVo.live_see_reward_list);
                liveRewardAdapter.addChildClickViewIds(R.id.vp_tv_tp_complete_v1, R.id.vp_tv_has_been_completed_v1);
                liveRewardAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // This mirrors the video handler with the mode reversed: it finishes only
                        // in TYPE_LIVE and otherwise opens certification.
                        if (view.getId() == R.id.vp_tv_tp_complete_v1) {
                            if (type == TYPE_LIVE) {
                                finish();
                            } else {
                                CertificationNavigator.openCertification(mActivity);
                            }
                        } else if (view.getId() == R.id.vp_tv_has_been_completed_v1) {

                        }
                    }
                });
            }

            // For example, 3 live rewards give a span of 3. This layout attaches no child-click
            // listener.
            if (rewardVo.live_see_reward_list.size() > 2) {
                liveLp.setMargins(0, DimenUtils.scaleWidth(48), 0, 0);
                vpTaskLiveRecyclerView.setLayoutParams(liveLp);
                liveRewardLevel2Adapter = new VpTaskCanterProgressAdapterLiveLevel2();
                vpTaskLiveRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, rewardVo.live_see_reward_list.size()));
                vpTaskLiveRecyclerView.setAdapter(liveRewardLevel2Adapter);
                liveRewardLevel2Adapter.setNewInstance(rewardVo.live_see_reward_list);


            }
        } else if (url.contains("api/video/get_post_config.html")) {
            VideoConfigVo videoConfigVo = (VideoConfigVo) vo;
            configs = CertificationNavigator.getConfigs();
            // Configs are saved only when the server value changed, so later reads of the stored
            // configs see the current flag.
            if (configs.open_submit_video != videoConfigVo.open_submit_video) {
                configs.open_submit_video = videoConfigVo.open_submit_video;
                CertificationNavigator.saveConfigs(configs);
            }
            // A value of 0 means publishing is closed and shows a toast. Any other value opens
            // ReleasedVideoActivity with the reply.
            if (videoConfigVo.open_submit_video == 0) {
                showToast(getString(R.string.s_publish_videos));
            } else
                startActivity(ReleasedVideoActivity.getStartIntent(mActivity, videoConfigVo));
        }
    }

    /**
     * Wired to the vp_tv_task_return control, which closes the screen without setting a result.
     */
    @OnClick({R.id.vp_tv_task_return})
    public void onViewClicked() {
        finish();
    }

}
