/*
 * Plays a local advertisement video full screen and makes the viewer wait out a seconds countdown
 * before it can be closed. initView reads the path and VideoLink from the intent built by
 * createIntent and prepares the shared VideoPlayer on the texture view. Once playback starts, the
 * player listener sizes the view, sets adPlaying and feeds the ad duration into countdownHandler.
 * The handler re-posts itself each second with the remaining seconds in the message's what field,
 * and onPause and onResume freeze and restart that chain through wasPaused and countdownSeconds.
 * The close label and the bottom banner finish with result 53 when the ad was playing, and the
 * banner also returns a WebParameterVo for the ad link.
 */
package com.example.chaoyun.videoplayer.activity;

import com.example.chaoyun.util.ImageLoader;
import app.video.ui.LoginHandler;
import app.video.player.cache.VideoPlayer;
import app.video.player.cache.PlayerUtils;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.module.webview.vo.VideoLink;
import com.example.chaoyun.videoplayer.view.PlayTextureView;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

import me.winds.widget.usage.TitleView;

public class VideoViewActivityV3 extends WrapperMvpActivity<LoginHandler> {

    public static final String logTag = VideoViewActivityV3.class.getSimpleName();
    @BindView(R.id.tv_vd_ad_text)
    public TextView tv_vd_ad_text;
    @BindView(R.id.iv_vd_ad)
    public SelectableRoundedImageView iv_vd_ad;
    @BindView(R.id.rl_vd_ad_bottom)
    public RelativeLayout rl_vd_ad_bottom;
    public VideoPlayer player;
    /**
     * Read by updateVideoView, which returns at once while both sizes stay at 0.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Set in onPause while the handler exists; handleMessage then drops the arriving tick without
     * re-posting it, so the countdown freezes until onResume.
     */
    public boolean wasPaused;
    // 是否在播放广告
    public boolean adPlaying;
    @BindView(R.id.tv_ad_time)
    public TextView tv_ad_time;
    /**
     * Remaining seconds, overwritten from each message's what, so onResume knows where to continue
     * the countdown.
     */
    public int countdownSeconds;
    @BindView(R.id.playTextureView)
    public PlayTextureView playTextureView;
    public VideoLink videoLink;
    /**
     * Ad length in seconds copied from videoLink.ad_time; it is the first value the countdown
     * shows.
     */
    public int adDuration;


    @BindView(R.id.iv_return)
    public ImageView iv_return;

    @BindView(R.id.iv_like_animation_zt)
    public ImageView iv_like_animation_zt;

    /**
     * The three extra keys must match those read back in initView, and videoLink must not be null
     * because initView dereferences it at once.
     */
    public static Intent createIntent(Context context, String videoString, VideoLink videoLink, WebParameterVo webParameterVo) {
        Intent intent = new Intent(context, VideoViewActivityV3.class);
        intent.putExtra("path", videoString);
        intent.putExtra("videoLink", videoLink);
        intent.putExtra("webParameterVo", webParameterVo);
        return intent;
    }

    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // The message carries the seconds to show, so no separate timer state is needed beyond
            // this field.
            countdownSeconds = msg.what;
            if (wasPaused) return;
            // Zero or less ends the chain: the label turns into the close text and becomes
            // clickable.
            if (countdownSeconds <= 0) {
                tv_ad_time.setText(getString(R.string.s_close));
                countdownHandler.removeCallbacksAndMessages(null);
                tv_ad_time.setEnabled(true);
                // The bottom banner appears only after the countdown, and only when ad_out_open is
                // 1.
                if (videoLink.ad_out_open == 1)
                    rl_vd_ad_bottom.setVisibility(View.VISIBLE);
            } else {
                tv_ad_time.setText(String.format(getString(R.string.s_s_close), countdownSeconds));
                // The pre-decrement sends the next value: with adDuration 5 the messages carry 5,
                // 4, 3, 2, 1, 0, each label shown for about a second before the close text
                // appears.
                countdownHandler.sendEmptyMessageDelayed(--countdownSeconds, 1000);
                tv_ad_time.setEnabled(false);
                rl_vd_ad_bottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Does not call the super implementation, so the back key does not leave the screen; the close
     * label, the return icon and the banner do.
     */
    @Override
    public void onBackPressedSupport() {
        if (tv_ad_time.isEnabled()) {

        }
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_video_view_v3;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void initView(final Bundle savedInstances, TitleView titleView, Intent intent) {
        // Both extras come from createIntent; videoLink must be present because ad_time is read
        // from it on the next lines.
        videoLink = (VideoLink) getIntent().getSerializableExtra("videoLink");
        webParameter = (WebParameterVo) getIntent().getSerializableExtra("webParameterVo");
        adDuration = videoLink.ad_time;
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
        // getInstance hands out a shared player, so it is stopped and re-initialised before the
        // new path is set.
        player = VideoPlayer.getInstance();
        player.stop();
        final String path = getIntent().getStringExtra("path");
        player.initPlayer();
        player.setDataSource(path);
        playTextureView.postInvalidate();
        playTextureView.resetSurface();
        player.setTextureView(playTextureView);
        player.setSurfaceTexture(playTextureView.getSurfaceTexture());
        player.prepareAsync();
        player.setPlayerListener(new VideoPlayer.PlayerListener() {


            @Override
            public void onBuffering(int percent) {
            }

            @Override
            public void onStart() {
                // Sizes the view from the player's reported video size, not from the videoWidth
                // and videoHeight fields.
                updateTextureLayout(playTextureView, player.getVideoWidth(), player.getVideoHeight());
                adPlaying = true;
                Log.i("vdvideoview3", "onStart");
                // adPlaying becomes true only here, which the two-second check, the close label
                // and the banner all rely on.
                countdownHandler.sendEmptyMessage(adDuration);
            }

            @Override
            public void onProgress(long currentDuration) {
            }

            @Override
            public void onRotationChanged(int angle) {
                Log.i("vdvideoview3", "onRotationInfo");
            }

            @Override
            public void onCompletion() {
                Log.i("vdvideoview3", "onCompletion");
                // Reloads and restarts the same file, so the ad loops until the screen is closed.
                player.setDataSource(path);
                player.prepareAsync();
                player.start();
            }


            @Override
            public void onRelease() {
                Log.i("vdvideoview3", "onStop");
            }

        });


        findViewById(R.id.tv_ad_time).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                player.release();
                finish();
            }
        });

        tv_ad_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 53 is set only while adPlaying is true; otherwise the screen finishes
                // without setting a result here.
                if (adPlaying) {// 广告正常播放中
                    setResult(53);
                }
                finish();
            }
        });
        iv_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //两秒没没有自动进去广告 提示广告不可播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If onStart has not fired within 2000 ms, the user is told the ad cannot play,
                // and the file at path is deleted when it exists and is not a directory, with any
                // exception ignored.
                if (!adPlaying) {
                    //提示广告不可播放
                    showToast(getString(R.string.s_ad_orror));
                    try {
                        File file = new File(path);
                        if (!file.exists() || file.isDirectory()) return;
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }, 2000);

        ImageLoader.load(mActivity, iv_vd_ad, videoLink.ad_out_picture);
        tv_vd_ad_text.setText(videoLink.ad_out_title);
        rl_vd_ad_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad was playing, the existing or a new WebParameterVo is filled with the
                // ad title and link and returned with result 53; in both cases the player is
                // released before finishing.
                if (adPlaying) {
                    if (webParameter == null) {
                        webParameter = new WebParameterVo();
                    }
                    webParameter.title = videoLink.ad_out_title;
                    webParameter.loadUrl = videoLink.ad_out_link;
                    setResult(53, new Intent().putExtra("webParameterVo", webParameter));

                }
                player.release();
                finish();
            }
        });
    }

    /**
     * Picks layout params by the shape of the video: wide videos fill the width with a scaled
     * height, tall ones fill the parent, square ones wrap content, and a zero size falls back to
     * filling the parent.
     */
    private void updateTextureLayout(PlayTextureView textureView, int currentWdith, int currentHeight) {
        Log.i("vdqwe", currentWdith + "   " + currentHeight);
        int screenWidth = PlayerUtils.getScreenWidth();
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();

        if (currentWdith > currentHeight) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // screenWidth / currentHeight is integer division before the 2.0: with screenWidth
            // 1080 and height 720 it gives 1, then 0.5, which is below 1 and becomes 0.6, so the
            // height is 432; with height 360 it gives 3, then 1.5, so the height is 540.
            float rate = (float) (screenWidth / currentHeight / 2.0);
            if (rate < 1f)
                rate = 0.6f;
            layoutParams.height = (int) (currentHeight * rate);
        } else if (currentWdith < currentHeight) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Reached only when width equals height, so a 0 here means both are 0.
            if (currentHeight == 0 || currentWdith == 0) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        textureView.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TUIKitLog.i(logTag, "onConfigurationChanged start");
        super.onConfigurationChanged(newConfig);
        updateVideoView();
        TUIKitLog.i(logTag, "onConfigurationChanged end");
    }

    private void updateVideoView() {
        TUIKitLog.i(logTag, "updateVideoView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        // Returns only when both sizes are non-positive; one positive size is enough to continue.
        if (videoWidth <= 0 && videoHeight <= 0) {
            return;
        }
        // Any orientation other than portrait counts as landscape, and the screen's long side
        // becomes the width there so the result does not depend on which way ScreenUtil reports
        // it.
        boolean isLandscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        int screenWidth;
        int screenHeight;
        if (isLandscape) {
            screenWidth = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            screenHeight = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        } else {
            screenWidth = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            screenHeight = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        }
        // The returned array holds the scaled width at index 0 and the height at index 1, applied
        // directly as the texture view's size.
        int[] scaledSize = ScreenUtil.scaledSize(screenWidth, screenHeight, videoWidth, videoHeight);
        TUIKitLog.i(logTag, "scaled width: " + scaledSize[0] + " height: " + scaledSize[1]);
        ViewGroup.LayoutParams layoutParams = playTextureView.getLayoutParams();
        layoutParams.width = scaledSize[0];
        layoutParams.height = scaledSize[1];
        playTextureView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        // The handler is nulled after its messages are removed, and onPause and onResume skip
        // their countdown work once it is null.
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (null != player) {
            // The shared player is stopped and released when this screen goes away.
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null)
            player.pause();
        if (null != countdownHandler) {
            // Only marks the pause; pending ticks still arrive but return early in handleMessage.
            wasPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null)
            player.start();
        if (null != countdownHandler && wasPaused) {
            wasPaused = false;
            // At 0 the re-posted message shows the close text again; the delay keeps the resumed
            // second as long as the others.
            if (countdownSeconds >= 0) {
                countdownHandler.sendEmptyMessageDelayed(countdownSeconds, 1000);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        TUIKitLog.i(logTag, "onStop");
        super.onStop();
    }

    @Override
    public void loadData(Bundle savedInstances, Intent getIntent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Starts as the intent extra and may be null; the banner click creates one when needed before
     * returning it.
     */
    public WebParameterVo webParameter;
}
