package app.video.ui.listener;

/**
 * 播放器监听器接口
 */
public interface VideoPlayerListener {
    /**
     * 缓存开始
     */
    void onCacheStart();

    /**
     * 缓存进度
     *
     * @param progress 缓存进度
     */
    void onCacheProgress(int progress);

    /**
     * 缓存完成
     */
    void onCacheFinish();
}
