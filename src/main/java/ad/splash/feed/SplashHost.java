/*
 * Declares what a splash ad host provides: creating and sizing its view, countdown and tip style,
 * visibility, readiness and showing-state queries, the owning Activity, and opening URLs or app
 * pages from a given context.
 */
package ad.splash.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface SplashHost extends SplashViewBase {
    void setConfig(SplashConfig config);

    View createView(Context context);

    void setCountDown(int countDown, boolean display);

    void setVisibility(int visibility);

    void prepare();

    void setTipStyle(int style);

    void setSize(int width, int height);

    void setFullScreen(boolean fullScreen);

    void release();

    boolean isReady();

    boolean isFinished();

    boolean isShowing();

    Activity getActivity();

    void openUrl(Context context, String url);

    void openAppPage(Context context, String url, String packageName);
}
