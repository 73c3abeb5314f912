/*
 * Same steps as NetworkErrorAction, but reached through RetryUploadCallback. a() sets code 51100
 * and a message such as "code=500msg=timeout" for code 500 and msg "timeout", then raises a
 * compare-network camera error.
 */
package app.face.compare;

import com.webank.facelight.ui.component.DynamicWave;

public class RetryNetworkErrorAction implements DynamicWave.OooO0OO {
	public final RetryUploadCallback retryUploadCallback;
	public final int code;
	public final String msg;

	public RetryNetworkErrorAction(RetryUploadCallback retryUploadCallback, int code, String msg) {
		this.retryUploadCallback = retryUploadCallback;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void a() {
		retryUploadCallback.faceLiveFragment.setErrorCode("51100");
		retryUploadCallback.faceLiveFragment.setErrorMessage("code=" + code + "msg=" + msg);
		retryUploadCallback.faceLiveFragment.onCameraError("WBFaceErrorDomainCompareNetwork");
	}
}
