/*
 * A Handler bound to the looper passed in, so the messages it handles run on that looper's thread.
 */
package thirdparty.play.services.gms.base.handler;

import android.os.Handler;
import android.os.Looper;

/** A handler of a given looper. */
public class HandlerBase extends Handler {
    public HandlerBase(Looper looper) {
        super(looper);
    }
}
