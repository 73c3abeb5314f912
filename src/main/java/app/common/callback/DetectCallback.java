/*
 * Callback that hands one FaceVerifyResult to its listener.
 */
package app.common.callback;

import app.face.sdk.model.FaceVerifyResult;

public interface DetectCallback {

    void onResult (FaceVerifyResult faceVerifyResult);
}
