package ad.splash.feed;

/**
 * The base type of a splash host's view (SplashHost).
 */
public interface SplashViewBase {
}
