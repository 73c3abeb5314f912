/*
 * Handler bound to the given looper that dispatches posted messages by their what code. Code 1
 * runs the ClientTask in obj against the stored ApiClientImpl, and code 2 rethrows the
 * RuntimeException in obj on the looper thread, so it surfaces there rather than on the thread
 * that posted it.
 */
package api.internal.composite;

import android.os.Looper;
import android.os.Message;

import thirdparty.play.services.gms.base.handler.HandlerBase;

/**
 * Handler that runs posted client tasks and rethrows posted runtime exceptions.
 */
public final class CallbackHandler extends HandlerBase {
    public final ApiClientImpl callbacks;

    public CallbackHandler(ApiClientImpl callbacks, Looper looper) {
        super(looper);
        this.callbacks = callbacks;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ((ClientTask) message.obj).runLocked(this.callbacks);
                return;
            case 2:
                throw ((RuntimeException) message.obj);
            default:
                int i = message.what;
                new StringBuilder(31).append("Unknown message id: ").append(i).toString();
                return;
        }
    }
}
