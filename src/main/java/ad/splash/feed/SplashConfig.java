package ad.splash.feed;

/**
 * The settings a splash host is given (SplashHost.setConfig).
 */
public class SplashConfig {
}
