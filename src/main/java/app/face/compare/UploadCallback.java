/*
 * Request callback for the reflect-mode upload; it keeps the fragment and upload data for the
 * action it schedules. Both the callback taking an error type, code, message and exception and the
 * callback taking the response close and clear the fragment's dialog. Each then gives 50 and a
 * NetworkErrorAction or ServerResultAction to getPreviewLayout().OooO0o().OooO0OO. onFinish and
 * the one-argument callback are empty.
 */
package app.face.compare;

import app.infra.support.Logger;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp2.WeReq;

import java.io.IOException;

public class UploadCallback implements WeReq.OooO00o<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {
	public final FaceLiveFragment faceLiveFragment;
	public final String uploadData;

	public UploadCallback(FaceLiveFragment faceLiveFragment, String uploadData) {
		this.faceLiveFragment = faceLiveFragment;
		this.uploadData = uploadData;
	}

	@Override
	public void OooO00o(WeReq weReq, WeReq.ErrType errType, int code, String msg, IOException e) {
		Logger.error(FaceLiveFragment.getLogTag(), "upload onfailed！" + msg);
		if (faceLiveFragment.getDialog() != null) {
			faceLiveFragment.getDialog().dismiss();
			// Clearing the reference means a later callback finds null and skips the dismiss.
			faceLiveFragment.setDialog(null);
		}
		// Only the numeric code and message reach the action; the error type and exception are
		// dropped.
		faceLiveFragment.getPreviewLayout().OooO0o().OooO0OO(50, new NetworkErrorAction(this, code, msg));
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void OooO0OO(WeReq weReq) {
	}

	@Override
	public void OooO0O0(WeReq weReq, GetFaceCompareResultReflectMode.GetResultReflectModeResponse response) {
		Logger.debug(FaceLiveFragment.getLogTag(), "upload onSuccess！");
		if (faceLiveFragment.getDialog() != null) {
			faceLiveFragment.getDialog().dismiss();
			faceLiveFragment.setDialog(null);
		}
		faceLiveFragment.getPreviewLayout().OooO0o().OooO0OO(50, new ServerResultAction(this, response));
	}
}
