/*
 * Action that UploadCallback schedules after a failed upload. When a() runs, it stores error code
 * 51100 and the request's code and message on the fragment, then reports a compare-network camera
 * error.
 */
package app.face.compare;

import com.webank.facelight.ui.component.DynamicWave;

public class NetworkErrorAction implements DynamicWave.OooO0OO {
	public final UploadCallback uploadCallback;
	public final int code;
	public final String msg;

	public NetworkErrorAction(UploadCallback uploadCallback, int code, String msg) {
		this.uploadCallback = uploadCallback;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void a() {
		uploadCallback.faceLiveFragment.setErrorCode("51100");
		// Code and text are joined with no separator, so code 500 and msg "timeout" give
		// "code=500msg=timeout".
		uploadCallback.faceLiveFragment.setErrorMessage("code=" + code + "msg=" + msg);
		uploadCallback.faceLiveFragment.onCameraError("WBFaceErrorDomainCompareNetwork");
	}
}
