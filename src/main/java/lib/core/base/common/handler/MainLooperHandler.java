/*
 * Only passes the given Looper to Handler; messages run on that looper's thread.
 */
package lib.core.base.common.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for posting network results to the UI thread.
 */
public class MainLooperHandler extends Handler {

    public MainLooperHandler(Looper looper) {
        super(looper);
    }
}
