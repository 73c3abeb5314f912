/*
 * A process-wide singleton: init creates the ConfigStore on the first call only and then reports
 * ready at once, on the calling thread.
 */
package ad.splash.feed;

import android.content.Context;

import ad.splash.core.ConfigStore;

/**
 * The ad SDK's entry: each template asks it to init and is told when the core is ready, which it
 * is at once (the core is on the class path); it keeps the settings the core sends.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private ConfigStore config;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized keeps two first calls from making two stores; the listener runs inside the
     * lock, and on every call, not only the first.
     */
    public synchronized void init(Context context, SdkInitListener listener) {
        if (config == null) {
            config = new ConfigStore();
        }
        listener.onReady();
    }

    /**
     * null until init has run once; this read is not synchronized.
     */
    public ConfigStore getConfig() {
        return config;
    }
}
