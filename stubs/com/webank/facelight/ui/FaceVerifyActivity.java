// Stand-in for the WeBank face SDK's verification screen (not served): asks for the camera permission,
// then hosts the SDK's fragments (FaceRecordFragment first) and switches between them as they ask. A
// refused permission ends the verification with a device error. Members keep the obfuscated names the
// app calls.
package com.webank.facelight.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.face.compare.FaceLiveFragment;
import app.face.compare.FaceRecordFragment;
import app.face.compare.FaceResultFragment;
import app.face.sdk.model.FaceErrorInfo;
import app.face.sdk.model.FaceVerifyResult;
import app.face.ui.FaceVerifyPermissionHandler;
import app.permission.PermissionRequester;

import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

public class FaceVerifyActivity extends Activity {

    /** The fragments this screen shows. */
    public enum a {
        FaceLiveFragment, FaceRecordFragment, FaceResultFragment
    }

    private static final int CAMERA_REQUEST = 1024;

    private final PermissionRequester permissions = new PermissionRequester();
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        permissions.requestPermissions(this, CAMERA_REQUEST, new FaceVerifyPermissionHandler(this),
                Manifest.permission.CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        super.onRequestPermissionsResult(requestCode, names, results);
        permissions.onRequestPermissionsResult(this, requestCode, names, results);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissions.onActivityResult(this, requestCode, resultCode, data);
    }

    /** Shows the given fragment with the given arguments. */
    public void OooO0OO(a which, Bundle arguments) {
        Fragment fragment;
        if (which == a.FaceRecordFragment) {
            fragment = new FaceRecordFragment();
        } else if (which == a.FaceResultFragment) {
            fragment = new FaceResultFragment();
        } else {
            fragment = new FaceLiveFragment();
        }
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
    }

    /** The camera permission was granted. */
    public void OooO0O0() {
        OooO0OO(a.FaceRecordFragment, null);
    }

    /** No own explanation: the default dialog asks again. */
    public boolean OooO0oO(PermissionRequester.ActionCallback callback) {
        return false;
    }

    /**
     * The camera permission stayed refused: the verification ends with a device error. True tells
     * the requester that this is handled.
     */
    public boolean OooO0oo(String[] names, int[] results) {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.o000oOoO();
        sdk.o000O000(true);
        if (sdk.o00oO0o() != null) {
            FaceVerifyResult result = new FaceVerifyResult();
            result.setSuccess(false);
            result.setSimilarity(sdk.OoooooO());
            FaceErrorInfo error = new FaceErrorInfo();
            error.setCode(FaceErrorInfo.DOMAIN_DEVICES);
            error.setMessage(FaceErrorInfo.CODE_41002);
            error.setReason(getString(R.string.wbcf_open_camera_permission));
            error.setExtra("camera permission refused");
            result.setErrorInfo(error);
            sdk.o00oO0o().onResult(result);
        }
        finish();
        return true;
    }
}
