/*
 * Routes PermissionRequester's listener callbacks to a FaceVerifyActivity. The grant check, the
 * rationale display and the granted notification each go to one activity method, and handleDenied
 * always returns false.
 */
package app.face.ui;

import app.permission.PermissionRequester;

import com.webank.facelight.ui.FaceVerifyActivity;

public class FaceVerifyPermissionHandler implements PermissionRequester.PermissionListener {

    public FaceVerifyActivity activity;

    /**
     * The activity is stored as given; if it is null, every forwarding method except handleDenied
     * throws.
     */
    public FaceVerifyPermissionHandler (FaceVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleDenied (String[] permissions, int[] grantResults, PermissionRequester.ActionCallback callback) {
        return false;
    }

    @Override
    public boolean checkGranted (String[] permissions, int[] grantResults) {
        return this.activity.OooO0oo(permissions, grantResults);
    }

    @Override
    public boolean showRationale (String[] permissions, int[] grantResults, PermissionRequester.ActionCallback callback) {
        return this.activity.OooO0oO(callback);
    }

    @Override
    public void onGranted (String[] permission) {
        this.activity.OooO0O0();
    }
}
