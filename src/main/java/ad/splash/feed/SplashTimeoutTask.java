/*
 * A Runnable that clears SplashAdController's current instance only while it is still this task's
 * controller.
 */
package ad.splash.feed;

/**
 * Three seconds after a controller handed the next screen's intent to the ad core, the hand-off
 * that nothing took up (dispatchFocusTransition) lapses.
 */
public class SplashTimeoutTask implements Runnable {
    public final SplashAdController controller;

    public SplashTimeoutTask(SplashAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // A newer controller that took over in the meantime is left in place.
        if (SplashAdController.currentInstance == controller) {
            SplashAdController.setCurrentInstance(null);
        }
    }
}
