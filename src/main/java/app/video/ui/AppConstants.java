/*
 * Holds shared constants: a millisecond factor, an activity page address, two reward type codes,
 * storage key names for watch and reward timing, and a reward duration.
 */
package app.video.ui;

/**
 * 应用常量类，用于存放常量
 */
public class AppConstants {
    public static final long MILLIS_PER_SECOND = 1000L;
    // 地址相关
    public static final String ACTIVITY_URL = "https://engine.tuiaaag.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";

    public static final int VIDEO_REWARD_TYPE = 11;
    public static final int LIVE_REWARD_TYPE = 22;

    // 键名
    public static final String WATCH_TIME_KEY = "Watch_time";
    public static final String WATCH_DURATION_KEY = "Watch_duration";
    public static final String VIDEO_START_TIME_KEY = "this_look_video_start_time";
    public static final String LIVE_START_TIME_KEY = "this_look_video_time_start_live";
    public static final String LOOK_RED_TIME_KEY = "THIS_LOOK_RED_TIME";
    public static final String LIVE_TIME_KEY = "THIS_LOOK_live_TIME";

    /**
     * In seconds; multiply by MILLIS_PER_SECOND for milliseconds, e.g. 20 × 1000 = 20000.
     */
    public static final int REWARD_DURATION_SECONDS = 20;
}
