/*
 * Aliases for five EventTypes names holding the same strings, so a test against either constant
 * matches the same event.
 */
package ad.splash.feed;

/**
 * The splash events a controller still listens for once it has handed the next screen's intent to
 * the ad core (SplashAdController.startIntentAfterSplash).
 */
public final class SplashEvent {
    public static final String SHOW = EventTypes.PLAY_STARTED;
    public static final String CLICK = EventTypes.CLICKED;
    public static final String CLOSE = EventTypes.CLOSE;
    public static final String SKIP = EventTypes.SKIPPED;
    public static final String COMPLETE = EventTypes.COMPLETE;
}
