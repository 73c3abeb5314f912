/* Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk:imsdk 5.1.62): callback without a value. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
