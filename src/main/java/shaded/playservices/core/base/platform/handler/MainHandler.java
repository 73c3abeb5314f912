/*
 * Only passes the looper through to Handler and adds no behavior.
 */
package shaded.playservices.core.base.platform.handler;

import android.os.Handler;
import android.os.Looper;

/** A handler of the main looper (or another given one). */
public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
