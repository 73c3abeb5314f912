/*
 * Constant strings naming the core's event types, plus the dispatcher's fully qualified class
 * name. Events are told apart only by these strings, so each value here must match exactly what
 * the core sends; SplashEvent reuses five of them. Two constants holding the same text could not
 * be distinguished.
 */
package ad.splash.feed;

/**
 * The ad core's event types a template listens for (registerListeners, EventDispatchTask), and the
 * class name of the core's dispatcher that initProxy builds.
 */
public final class EventTypes {
    /**
     * Must stay the exact fully qualified class name; a load by name such as ProxyFactory.create
     * answers null when it does not match.
     */
    public static final String DISPATCHER = "ad.splash.core.AdDispatcher";

    /**
     * Each value is the event name itself: LOADED is "AdLoaded".
     */
    public static final String LOADED = "AdLoaded";
    public static final String STATUS = "AdStatusChange";
    public static final String PLAY_STARTED = "AdStarted";
    public static final String VIDEO_PAUSE = "AdVideoPause";
    public static final String VIDEO_RESUME = "AdVideoResume";
    public static final String VIDEO_START = "AdVideoStart";
    public static final String NATIVE = "AdNativeClose";
    public static final String ERROR = "AdError";
    public static final String ERROR_LOG = "AdErrorLog";
    public static final String EMPTY = "AdEmpty";
    public static final String SKIPPED = "AdSkipped";
    public static final String SERVER_VERIFY = "AdServerVerify";
    public static final String PLAY = "AdPlay";
    public static final String PLAY_ERROR = "AdPlayError";
    public static final String REWARD_FINISHED = "AdRewardFinished";
    public static final String REWARD_VERIFY = "AdRewardVerify";
    public static final String CLICKED = "AdClicked";
    public static final String SHOW_FINISHED = "AdShowFinished";
    public static final String INSTALL = "AdInstall";
    public static final String DOWNLOAD = "AdDownload";
    public static final String OPEN = "AdOpen";
    public static final String CLOSE = "AdClose";
    public static final String COMPLETE = "AdComplete";
    public static final String DETAIL = "AdDetail";
    public static final String READY = "AdReady";
    public static final String EVENT_UNUSED_1 = "AdUnused1";
    public static final String EVENT_UNUSED_2 = "AdUnused2";
}
