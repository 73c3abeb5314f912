// Stand-in for the LiteAV live SDK (V2 API): pusher callbacks, empty by default as in the SDK.
// The stand-in pusher reports its refusal (no licence) and mix-config results here.
package com.tencent.live2;

import android.os.Bundle;

public abstract class V2TXLivePusherObserver {

    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
    }

    public void onSetMixTranscodingConfig(int code, String msg) {
    }
}
