/*
 * Contract for an ad container that is attached to a RelativeLayout, given a listener and size,
 * loads a URL, reports readiness, handles key events, and is played, paused, released or
 * destroyed.
 */
package ad.splash.feed;

import android.view.KeyEvent;
import android.widget.RelativeLayout;

import ad.sdk.internal.api.core.InterstitialListener;

public interface AdContainer {
    public void attachContainer(RelativeLayout container);

    public void setListener(InterstitialListener listener);

    public void setSize(int width, int height);

    public void loadUrl(String url);

    public void release();

    public boolean handleKeyDown(int keyCode, KeyEvent event);

    public void pause();

    public void destroy();

    public boolean isReady();

    public void play();
}
