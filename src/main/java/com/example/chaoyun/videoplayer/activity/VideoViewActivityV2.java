/*
 * Plays a recorded or remote video full screen, with tap to pause or resume and a long-press
 * dialog that saves the video. initView reads the intent extras and resets the shared VideoPlayer
 * singleton. It picks a source (videoPathV2 first, then the path of videoUri, else the remote
 * videoPath), binds the texture view and prepares asynchronously. The view is sized from the
 * preview bitmap through updateVideoView, which runs again on configuration change, and then from
 * the size extras through adjustViewSize. Lifecycle callbacks start playback on resume, pause it
 * on stop and release it on destroy.
 */
package com.example.chaoyun.videoplayer.activity;

import com.gyf.immersionbar.ImmersionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.MediaCache;
import app.video.player.cache.PlayerUtils;
import app.video.player.cache.VideoPlayer;
import app.video.ui.LoginHandler;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.view.PlayTextureView;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

import me.winds.widget.usage.TitleView;

/**
 * The player is a singleton, so any other screen using VideoPlayer shares its state with this
 * activity.
 */
public class VideoViewActivityV2 extends WrapperMvpActivity<LoginHandler> {

    public final static String TAG = VideoViewActivityV2.class.getSimpleName();

    @BindView(R.id.playTextureView)
    public PlayTextureView playTextureView;

    @BindView(R.id.iv_like_animation_zt)
    public ImageView iv_like_animation_zt;

    /**
     * Read from the same "camera_video_path" key as videoPath. Bundle getters return null on a
     * type mismatch, so the type the caller stored decides which of the two is set.
     */
    public Uri videoUri;

    public String videoPath;

    /**
     * Pixel size of the preview bitmap. Both stay 0 when no bitmap loads, and updateVideoView then
     * does nothing.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public VideoPlayer player;

    /**
     * Preferred local file, used ahead of videoUri both for playback and for the save dialog's
     * copy.
     */
    public String videoPathV2;

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_video_view_v2;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
        // stopAndRelease clears whatever the singleton played before, and initPlayer below
        // re-creates it before a source is set.
        player = VideoPlayer.getInstance();
        player.stopAndRelease();
        String imagePath = getIntent().getStringExtra("camera_image_path");
        videoUri = getIntent().getParcelableExtra("camera_video_path");
        videoPath = getIntent().getStringExtra("camera_video_path");
        String yuanshiPath = getIntent().getStringExtra("video_yuanshi");

        videoPathV2 = getIntent().getStringExtra("camera_video_path_v2");

        int width = getIntent().getIntExtra("video_width", 0);
        int height = getIntent().getIntExtra("video_height", 0);

        // The preview image supplies the video's aspect ratio before playback starts.
        Bitmap bitmap  = ImageUtil.getBitmapFormPath(imagePath);
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            updateVideoView();
        }
        player.initPlayer();
        // A usable Uri means a local file, with videoPathV2 taking priority. Otherwise the string
        // path goes through setDataSource.
        if (videoUri != null && videoUri.getPath() != null) {
            if (!TextUtils.isEmpty(videoPathV2)) {
                player.setLocalDataSource(videoPathV2);
            } else {
                player.setLocalDataSource(videoUri.getPath());
            }
        } else {
            player.setDataSource(videoPath);
        }

        playTextureView.postInvalidate();

        // The surface is reset and handed to the player before prepareAsync, so the decoder has a
        // target once preparation completes.
        playTextureView.resetSurface();
        player.setTextureView(playTextureView);
        player.setSurfaceTexture(playTextureView.getSurfaceTexture());
        player.prepareAsync();

        // Toggles playback. The overlay image is shown while paused and hidden while playing.
        playTextureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPlayer().isPlaying()) {
                    getPlayer().pause();
                    iv_like_animation_zt.setVisibility(View.VISIBLE);
                } else {
                    getPlayer().start();
                    iv_like_animation_zt.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.video_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayer().stop();
                finish();
            }
        });
        TUIKitLog.i(TAG, "onCreate end");

        // Runs after updateVideoView, so when both size extras are non-zero these layout params
        // replace the bitmap-based ones.
        if (width != 0 && height != 0) {
            adjustViewSize(playTextureView, width, height);
        }

        playTextureView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the "video_yuanshi" path, which the dialog downloads only when no local
                // source exists.
                openSaveDialog(yuanshiPath);
                return false;
            }
        });

        // Keeps the pause overlay in step with playback started or finished by the player itself,
        // not only by taps.
        this.player.setPlayerListener(new VideoPlayer.PlayerListener(){
            @Override
            public void onCompletion() {
                iv_like_animation_zt.setVisibility(View.VISIBLE);
                super.onCompletion();
            }

            @Override
            public void onStart() {
                iv_like_animation_zt.setVisibility(View.GONE);
                super.onStart();
            }
        });
    }

    private VideoPlayer getPlayer() {
        return player;
    }

    /**
     * Wider-than-tall video fills the width, and its height is scaled by a factor from the screen
     * height. Taller video fills the screen. Square video fills the width with wrap-content
     * height.
     */
    private void adjustViewSize(PlayTextureView playTextureView, int width, int height) {
        int sReal = PlayerUtils.getScreenHeight();
        ViewGroup.LayoutParams layoutParams = playTextureView.getLayoutParams();
        if (width > height) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // sReal/height is integer division before the 2.0 division. Screen 2340, height 720:
            // 2340/720 = 3, 3/2.0 + 0.5 = 2.0, giving height 1440. Screen 1280, height 1440: 0/2.0
            // + 0.5 = 0.5, below 1, so 0.7 is used, giving 1008.
            float rankValue = (float) (sReal/height/2.0 + 0.5);
            if (rankValue < 1.0f) {
                rankValue = 0.7f;
            }
            layoutParams.height = (int) (height * rankValue);
        } else if (width < height) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // Only reachable from other callers, because initView calls this only when both sizes
            // are non-zero.
            if (width == 0 || height == 0) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        }
        playTextureView.setLayoutParams(layoutParams);
    }

    private void openSaveDialog(String url) {
        showSaveDialog(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TUIKitLog.i(TAG, "onConfigurationChanged start");
        super.onConfigurationChanged(newConfig);
        updateVideoView();
        TUIKitLog.i(TAG, "onConfigurationChanged end");
    }

    /**
     * Fits the bitmap's size into the screen for the current orientation, using
     * ScreenUtil.scaledSize.
     */
    private void updateVideoView() {
        TUIKitLog.i(TAG, "updateVideoView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        // Returns only when both sides are non-positive. A single zero side still reaches
        // scaledSize.
        if (videoWidth <= 0 && videoHeight <= 0) {
            return;
        }
        int maxWidth;
        int maxHeight;
        // Any orientation other than portrait counts as landscape. The longer screen side then
        // becomes the width limit, and in portrait it becomes the height limit.
        boolean isLandscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        if (isLandscape) {
            maxWidth = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            maxHeight = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        } else {
            maxWidth = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            maxHeight = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        }
        int[] size = ScreenUtil.scaledSize(maxWidth, maxHeight, videoWidth, videoHeight);
        TUIKitLog.i(TAG, "scaled width: " + size[0] + " height: " + size[1]);
        ViewGroup.LayoutParams layoutParams = playTextureView.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        playTextureView.setLayoutParams(layoutParams);
    }

    /**
     * Releases the shared player when the activity is destroyed, after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stopAndRelease();
            player.stop();
        }
    }

    /**
     * Resumes playback on every return to the foreground and hides the pause overlay to match.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.start();
            iv_like_animation_zt.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses before super.onStop, so playback halts whenever the activity leaves view.
     */
    @Override
    public void onStop() {
        TUIKitLog.i(TAG, "onStop");
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }

    /**
     * Bottom sheet offering save or cancel. It is a static nested class, so it holds the activity
     * through an explicit field and reads its source fields at click time.
     */
    private static class SaveVideoDialog extends BaseDialog {

        private VideoViewActivityV2 activity;
        private String videoUrl;

        public SaveVideoDialog(VideoViewActivityV2 activity, Context context, String videoUrl) {
            super(context);
            this.activity = activity;
            this.videoUrl = videoUrl;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.dialog_save_img;
        }

        @Override
        public void help(ViewHelper2 helper) {
            helper.setText(R.id.tv_save_img, activity.getString(R.string.s_save_video));
            helper.setOnClickListener(new SaveDialogClickListener(this), R.id.tv_save_img, R.id.tv_cancel);
        }

        @Override
        public void setDialogParams(Dialog dialog) {
            // Touching outside does not close it. It spans the full width at the bottom of the
            // screen.
            dialog.setCanceledOnTouchOutside(false);
            setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }

        private static class SaveDialogClickListener implements View.OnClickListener {

            SaveVideoDialog dialog;

            public SaveDialogClickListener(SaveVideoDialog dialog) {
                this.dialog = dialog;
            }
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_save_img:
                        // With no local source (empty videoPathV2 and no Uri path), the remote URL
                        // is downloaded. An empty URL shows an error toast instead.
                        if (TextUtils.isEmpty(dialog.activity.videoPathV2)
                                && (dialog.activity.videoUri == null || TextUtils.isEmpty(dialog.activity.videoUri.getPath()))) {
                            if (!TextUtils.isEmpty(dialog.videoUrl)) {
                                startDownload(dialog.activity, dialog.videoUrl);
                            } else {
                                toastUrlError(dialog.activity, "视频地址错误请稍后重试");
                            }

                        } else {
                            // Same priority as playback: videoPathV2 first, then the Uri path. The
                            // copy goes into MediaCache.cacheDir under a millisecond-timestamp
                            // .mp4 name, so repeated saves do not overwrite each other.
                            String sourcePath = !TextUtils.isEmpty(dialog.activity.videoPathV2)
                                    ? dialog.activity.videoPathV2 : dialog.activity.videoUri.getPath();
                            boolean copyFile = MediaCache.getInstance().copyFile(sourcePath, MediaCache.cacheDir + System.currentTimeMillis() + ".mp4");
                            if (copyFile) {
                                toastSaved(dialog.activity, dialog.activity.getString(R.string.s_saved_to_album));
                            } else {
                                toastSaveFailed(dialog.activity, "保存失败");
                            }
                        }
                        // Dismissed right after a copy finishes or a download starts. Download
                        // results arrive later through toasts.
                        dialog.dismiss();
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        }
    }



    /**
     * Static toast wrappers let the static dialog classes reach the activity's showToast.
     */
    private static void toastDownloadSaved(VideoViewActivityV2 activity, String msg) {
        activity.showToast(msg);
    }
    private static void toastUrlError(VideoViewActivityV2 activity, String msg) {
        activity.showToast(msg);
    }
    private static void toastDownloadDone(VideoViewActivityV2 activity, String msg) {
        activity.showToast(msg);
    }
    private static void toastSaved(VideoViewActivityV2 activity, String msg) {
        activity.showToast(msg);
    }
    private static void startDownload(VideoViewActivityV2 activity, String videoUrl) {
        activity.downloadVideo(videoUrl);
    }
    private static void toastSaveFailed(VideoViewActivityV2 activity, String msg) {
        activity.showToast(msg);
    }

    private void showSaveDialog(String videoUrl) {
        new SaveVideoDialog(this, this.mActivity, videoUrl).show();
    }

    /**
     * Downloads through MediaCache, and the callbacks may run off the main thread. That is why
     * each toast is posted with runOnUiThread.
     */
    private void downloadVideo(String videoUrl) {
        MediaCache.getInstance().downloadMp4(videoUrl, new MediaCache.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String md5) {
                // The md5 argument is used as a file path below, for the media scanner broadcast.
                Log.i("devvideo", "mMd5=" + md5);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastDownloadSaved(VideoViewActivityV2.this, getString(R.string.s_saved_to_album));
                    }
                });
                // Let the media scanner index the downloaded file
                File file = new File(md5);
                Uri uri = Uri.fromFile(file);
                VideoViewActivityV2.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            // A failed download gives no feedback. The dialog is already closed by then.
            @Override
            public void onDownloadFailed() {

            }

            @Override
            public void onDownloading(int progress) {
                Log.i("devvideo", "进度=" + progress);
                // Progress above 99 shows a second saved toast in addition to the one from
                // onDownloadSuccess.
                if (progress > 99) {
                    Log.i("devvideo", "进度111");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("devvideo", "进度222");
                            toastDownloadDone(VideoViewActivityV2.this, getString(R.string.s_saved_to_album));
                        }
                    });
                }
            }
        });
    }
}
