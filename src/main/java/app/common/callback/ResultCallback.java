/*
 * Callback with a no-argument onStart and an onResult carrying a FaceErrorInfo.
 */
package app.common.callback;

import app.face.sdk.model.FaceErrorInfo;

public interface ResultCallback {

    void onStart ();

    void onResult (FaceErrorInfo faceVerifyResult);
}
