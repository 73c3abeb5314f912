/*
 * Callback base with empty start and finish hooks, so subclasses only implement the success and
 * failure calls.
 */
package app.http.request;

import com.webank.mbank.wehttp2.WeReq;

public abstract class SimpleCallback<T> implements WeReq.OooO00o<T> {
    @Override
    public void OooO0OO(WeReq request) {
    }

    @Override
    public void onFinish() {
    }
}
