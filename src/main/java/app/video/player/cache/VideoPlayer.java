/*
 * Wraps one IMediaPlayer and forwards its callbacks to one PlayerListener. The player is ijkplayer
 * when its native libraries load, otherwise the Android fallback. Callers run initPlayer, then a
 * setDataSource variant, then prepareAsync; onPrepared starts playback, records the duration and
 * starts a 100 ms RxJava timer that reports position on the main thread until playback stops.
 * setDataSourceWithCache derives a cache key from the prefixed url and plays a cached file larger
 * than 50 bytes, otherwise streams the url and points ijkplayer's cache options at files in
 * CacheFileStore.CACHE_DIR. stopAndRelease tears down the timer, surface and listener, then stops
 * and releases the player on a background task.
 */
package app.video.player.cache;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.example.chaoyun.videoplayer.bean.VideoCacheBean;
import com.example.chaoyun.videoplayer.view.PlayTextureView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener {
    /**
     * Created lazily by getInstance; the field is public and not final, so other code can also
     * assign it.
     */
    public static VideoPlayer instance;

    /**
     * Null until initPlayer and again after stopAndRelease. setDataSourceWithCache and
     * setLocalDataSource use it without a null check, so initPlayer must run before them.
     */
    public IMediaPlayer mediaPlayer;
    public CacheMediaDataSource downloader;
    public PlayerListener playerListener;
    public SurfaceTexture surfaceTexture;
    /**
     * Soft, so the view can be collected under memory pressure; each use checks get() for null.
     */
    public SoftReference<PlayTextureView> textureView;
    /**
     * Null or empty until a data source is set; onError skips its retry in that case.
     */
    public String currentUrl;
    public int rotation;
    public long duration;
    public Disposable progressDisposable; // 用于管理进度更新的Observable
    public float volume;                  // 记录当前音量
    public boolean nativeLoaded;
    /**
     * Hash code of the last player handed to background release; stopAndRelease returns early when
     * the current player has the same hash.
     */
    public AtomicInteger playerHash = new AtomicInteger(0);
    /**
     * Prefixed to the raw url to form currentUrl and the cache keys; onError strips it again
     * before retrying.
     */
    public static final String CACHE_PREFIX = "ijkio:cache:ffio:";
    /**
     * Wall-clock millis of the previous startCaching call, 0 before the first one; it drives the
     * one-second throttle.
     */
    public long lastCallTime = 0;
    /**
     * Recomputed on each startCaching call before anything reads it.
     */
    public boolean shouldCache = false; // 本次调用是否触发缓存下载



    /**
     * If the native libraries fail to link, nativeLoaded stays false and initPlayer falls back to
     * AndroidMediaPlayer; release then skips native_profileEnd.
     */
    public VideoPlayer() {
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            nativeLoaded = false;
        }
    }

    /**
     * Synchronized so concurrent first calls cannot each build an instance and load the native
     * libraries twice.
     */
    public synchronized static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    /**
     * Builds a new player on each call and assigns it to mediaPlayer; this object is registered
     * for all five callbacks.
     */
    public void initPlayer() {
        if (nativeLoaded) {
            //IJK播放器
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            // 启用硬解码
            ijkMediaPlayer.setOption(4, "mediacodec", 1);
            // 启用缓存
            ijkMediaPlayer.setOption(1, "parse_cache_map", 1);
            // These two options work together with the per-url cache_file_path and cache_map_path
            // options set in setDataSourceWithCache.
            ijkMediaPlayer.setOption(1, "auto_save_map", 1);
            // 硬解码时自动旋转
            ijkMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1);
            mediaPlayer = ijkMediaPlayer;
        } else {
            // 备用播放器
            mediaPlayer = new AndroidMediaPlayer();

        }

        // A failure here is only logged, and the player keeps whatever listeners were set before
        // it failed.
        try {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 重置TextureView的Surface
     */
    private void resetTextureView() {
        if (textureView != null) {
            PlayTextureView tv = textureView.get();
            if (tv != null) {
                tv.resetSurface();
            }
        }
    }

    /**
     * 开始监听播放进度
     */
    private void startProgressTimer() {
        // interval emits 0, 1, 2… with no initial delay and flatMap adds 1; the consumer ignores
        // the value and only uses the tick. Because the first tick comes at once, a player that is
        // not yet playing when that tick is handled ends the timer immediately. start() makes a
        // new timer only because the field is reset to null below.
        progressDisposable = Observable
                .interval(0, 100, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Long aLong) throws Exception {
                        return Observable.just(aLong + 1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Pause, stop, completion, a cleared listener or a released player all end
                        // the timer on the next tick, within about 100 ms.
                        if (playerListener != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                            // 回调当前播放进度
                            playerListener.onProgress(mediaPlayer.getCurrentPosition());
                        } else {
                            // 如果播放器停止了或者播放完成，取消定时器
                            if (progressDisposable != null) {
                                progressDisposable.dispose();
                                progressDisposable = null;
                            }
                        }
                    }
                });
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Forwards the percentage unchanged; without a listener the update is dropped.
        if (playerListener != null) {
            playerListener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Resetting here gives the next playback error its one retry again.
        retryCount = 0;
        if (playerListener != null) {
            playerListener.onCompletion();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // 10001: 视频旋转角度变化
        if (what == 10001) {
            if (playerListener != null) {
                // rotation is stored only when a listener is set, so getRotation keeps its old
                // value when none is attached.
                rotation = extra;
                playerListener.onRotationChanged(rotation);
            }
        }
        // Returns true for every info code, including ones ignored above.
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Checks the field rather than mp, so a player that stopAndRelease already detached is not
        // started.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            duration = mp.getDuration();

            // 开始监听播放进度
            startProgressTimer();

            if (playerListener != null) {
                playerListener.onStart();
            }
        }
    }

    /**
     * Counts errors since the last completion or setLocalDataSource. Only the first of them
     * triggers a retry.
     */
    public int retryCount = 0;

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Example: the first error makes the count 1 and retries; a second error makes it 2 and
        // only returns true. setDataSourceWithCache's own catch calls back into this method, so a
        // failing retry cannot recurse more than once.
        retryCount++;

        if (retryCount <= 1) {
            if (!TextUtils.isEmpty(currentUrl)) {
                // Strips the prefix by length, so prefix + u yields u. With useCache false, the
                // retry sets a source only from a cached file larger than 50 bytes.
                setDataSourceWithCache(currentUrl.substring(CACHE_PREFIX.length()), false);
            }
        }
        return true;
    }


    public SurfaceTexture getSurfaceTexture() {
        // Resets the view's surface first; the returned texture is null after stopAndRelease.
        resetTextureView();
        return surfaceTexture;
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        // Set in onPrepared; 0 until the first preparation completes.
        return duration;
    }

    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    public int getRotation() {
        return rotation;
    }

    public int getVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Callers pass the hashed cache key, not a raw url. Returns the record's file only when it
     * exists on disk, otherwise null.
     */
    private File getCachedFile(String url) {
        VideoCacheBean localCache = CacheBeanStore.query(url);
        if (localCache != null) {
            File file = new File(localCache.getVideoPath());
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public boolean isLooping() {
        if (mediaPlayer != null) {
            return mediaPlayer.isLooping();
        }
        return false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        // Also ends the native profiling begun in the constructor, but only when the native
        // libraries loaded.
        stopAndRelease();
        if (nativeLoaded) {
            IjkMediaPlayer.native_profileEnd();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Starts a timer only when none is running, so repeated start calls do not stack
            // timers.
            if (progressDisposable == null) {
                startProgressTimer();
            }
        }
    }

    public String getCachedPath(String videoUrl) {
        // Builds the same key as setDataSourceWithCache. Returns the stored path without checking
        // the file exists, or "" when there is no record.
        String key = PlayerUtils.toKey(VideoPlayer.CACHE_PREFIX + videoUrl) + ".v";
        VideoCacheBean localCache = CacheBeanStore.query(key);
        if (localCache != null) {
            return localCache.getVideoPath();
        }
        return "";
    }

    private void ensureCacheDir() {
        File file = new File(CacheFileStore.CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Runs on the first call, or when more than 1000 ms have passed since the previous call.
     * Example: calls at 5000 and 5600 ms, then 6400 ms: the second is 600 ms after the first and
     * is skipped; the third is measured from 5600, so at 800 ms it is skipped too.
     */
    public void startCaching(final String url) {
        shouldCache = false;

        if (lastCallTime == 0) {
            // 第一次进入，可以请求
            shouldCache = true;
        }

        if (lastCallTime != 0 && System.currentTimeMillis() - lastCallTime > 1000L) {
            // 距离上次调用时间大于1秒，可以再次请求
            shouldCache = true;
        }

        // Updated even for skipped calls, so calls keep being suppressed as long as each comes
        // within one second of the one before.
        lastCallTime = System.currentTimeMillis(); // 更新调用时间

        if (shouldCache) {
            // The download runs on its own thread; downloader is replaced by each accepted call,
            // and the listener only logs.
            new Thread() {
                @Override
                public void run() {
                    final String key = VideoPlayer.CACHE_PREFIX + url;

                    // The key is the prefixed url, the same string setDataSourceWithCache stores
                    // in currentUrl.
                    downloader = new CacheMediaDataSource(key);

                    downloader.startDownload(url, new CacheMediaDataSource.DownloadListener() {
                        @Override
                        public void onDownloading(int progress) {
                            Log.i("appvideo", "进度=" + progress);
                        }

                        @Override
                        public void onDownloadSuccess(String cachePath) {
                            Log.i("appvideo", "成功=");
                        }

                        @Override
                        public void onDownloadFailed() {
                            Log.i("appvideo", "失敗=");
                        }
                    });
                }
            }.start();
        }
    }

    public void setDataSource(String url) {
        // Default path: use a cached file when present, otherwise stream and cache.
        setDataSourceWithCache(url, true);
    }

    public void setDataSourceWithCache(String url, boolean useCache) {
        try {
            File file = new File(CacheFileStore.CACHE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            currentUrl = VideoPlayer.CACHE_PREFIX + url;
            // The video file is toKey(prefixed url) + ".v"; the cache map below uses the same hash
            // with ".i".
            String key = PlayerUtils.toKey(currentUrl) + ".v";
            File cacheFile = getCachedFile(key);
            // Plays the file at CACHE_DIR + key rather than the path stored in the record. Files
            // of 50 bytes or less fall through to deletion.
            if (cacheFile != null && cacheFile.length() > 50) {
                Log.i("appvsize", "size=" + cacheFile.length());
                // 直接使用本地缓存文件
                mediaPlayer.setDataSource(CacheFileStore.CACHE_DIR + key);
                return;
            }
            // A non-null cacheFile already exists on disk, so reaching this point means a file of
            // 50 bytes or less.
            if (cacheFile != null && cacheFile.exists()) {
                //删掉文件
                cacheFile.delete();
            }
            // With useCache false, a missing or deleted cache file leaves no data source set.
            if (useCache) {
                mediaPlayer.setDataSource(url);

                // Only ijkplayer writes a cache; AndroidMediaPlayer just streams the url.
                if (mediaPlayer instanceof IjkMediaPlayer) {
                    ensureCacheDir();
                    IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
                    String cachePath = CacheFileStore.CACHE_DIR + key;

                    String cacheMapPath = CacheFileStore.CACHE_DIR + PlayerUtils.toKey(currentUrl) + ".i";

                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", cachePath);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", cacheMapPath);
                    // Records both paths under the hashed url.
                    CacheFileStore.saveRecord(PlayerUtils.toKey(currentUrl), cachePath, cacheMapPath);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Counts as a playback error, so if retryCount is already 1 no retry happens.
            onError(mediaPlayer, 0, 0);
        }
    }

    public void setLocalDataSource(String cachePath) {
        // A local file starts a fresh error budget.
        retryCount = 0;
        try {
            File file = new File(cachePath);
            // Logs 0 when the file is missing; setDataSource then decides the outcome.
            Log.i("appfile", file.length() + "");
            mediaPlayer.setDataSource(cachePath);
        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, 0, 0);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void prepareAsync() {
        // Catches Throwable, so native errors also reach onError and may trigger its one retry.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            this.onError(mediaPlayer, 0, 0);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The texture is stored even with no player, but it reaches a player only through a later
        // call to this method.
        this.surfaceTexture = surfaceTexture;
        if (mediaPlayer != null && surfaceTexture != null) {
            // Each call wraps the texture in a new Surface.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    public void setTextureView(PlayTextureView textureView) {
        // Clears the old soft reference before replacing it.
        if (this.textureView != null) {
            this.textureView.clear();
        }
        this.textureView = new SoftReference<>(textureView);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 设置播放器音量
     *
     * @param volume 音量值
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            // The volume is recorded only when a player exists, so getVolume returns the last
            // value actually applied; both channels get the same level.
            this.volume = volume; // 记录当前音量
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * These static accessors read or assign fields on a given instance without any checks.
     */
    public static IMediaPlayer getMediaPlayer(VideoPlayer videoPlayer) {
        return videoPlayer.mediaPlayer;
    }

    public static CacheMediaDataSource getDownloader(VideoPlayer videoPlayer) {
        return videoPlayer.downloader;
    }

    public static CacheMediaDataSource setDownloader(VideoPlayer videoPlayer, CacheMediaDataSource downloader) {
        videoPlayer.downloader = downloader;
        return downloader;
    }

    public static Disposable getProgressDisposable(VideoPlayer videoPlayer) {
        return videoPlayer.progressDisposable;
    }


    public static PlayerListener getPlayerListener(VideoPlayer videoPlayer) {
        return videoPlayer.playerListener;
    }

    public static Disposable setProgressDisposable(VideoPlayer videoPlayer, Disposable disposable) {
        videoPlayer.progressDisposable = disposable;
        return disposable;
    }

    /**
     * 停止播放并释放资源，播放器在后台任务中停止和释放
     */
    public void stopAndRelease() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (textureView != null) {
            PlayTextureView tv = textureView.get();
            if (tv != null) {
                tv.resetSurface();
            }
            textureView.clear();
            textureView = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (playerListener != null) {
            playerListener.onRelease();
            playerListener = null;
        }

        if (mediaPlayer != null) {
            // When the current player's hash matches the last one released, this returns here and
            // leaves mediaPlayer set.
            if (playerHash.get() != mediaPlayer.hashCode()) {
                playerHash.set(mediaPlayer.hashCode());
            } else {
                return;
            }
            final IMediaPlayer player = mediaPlayer;
            // The field is cleared before the background task, so other methods see no player
            // while stop and release run off the calling thread.
            mediaPlayer = null;
            // Any failure from stop or release is ignored.
            BackgroundTasks.execute(new BackgroundTasks.TaskCallback<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    player.stop();
                    player.release();
                    return null;
                }

                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

    }

    /**
     * All callbacks have empty defaults, so subclasses override only the ones they need.
     */
    public abstract static class PlayerListener {
        public void onBuffering(int percent) {

        }

        public void onStart() {

        }

        public void onCompletion() {

        }

        public void onError() {

        }

        public void onRelease() {

        }

        public void onProgress(long progress) {

        }

        public void onRotationChanged(int rotation) {

        }
    }


}
