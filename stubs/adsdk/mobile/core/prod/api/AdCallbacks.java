// Stand-in for the Baidu ad SDK's core: callbacks a splash template (ad.splash.feed.SplashAdController)
// reports the splash's view and focus states to, and the one it proceeds with after the splash.
package adsdk.mobile.core.prod.api;

public interface AdCallbacks {

    interface FocusReporter {

        void show();

        void pause();

        void resume();

        void close();
    }

    interface LaunchCallback {

        void proceed();
    }

    interface ViewStateListener {

        void show();

        void hide();

        void pause();

        void resume();

        void reset();

        void release();
    }
}
