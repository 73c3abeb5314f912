/*
 * Turns a reflect-mode compare response from RetryUploadCallback into fragment state. a() copies
 * the response code and message, then the retry flag, sign, live rate and similarity from the
 * result. It then branches on the fragment's face code, which it reads but never sets. A face code
 * of "0" passes the stored upload data to handleVerifySuccess and returns. Every other path,
 * including a null response, null result or null face code, ends in a compare-server camera error.
 */
package app.face.compare;

import app.infra.support.Logger;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave;

public class RetryServerResultAction implements DynamicWave.OooO0OO {
	public final RetryUploadCallback retryUploadCallback;
	public final GetFaceCompareResultReflectMode.GetResultReflectModeResponse response;

	public RetryServerResultAction(RetryUploadCallback retryUploadCallback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse response) {
		this.retryUploadCallback = retryUploadCallback;
		this.response = response;
	}

	@Override
	public void a() {
		if (response != null) {
			GetFaceCompareResultReflectMode.Result result = response.result;
			retryUploadCallback.faceLiveFragment.setErrorCode(response.code);
			retryUploadCallback.faceLiveFragment.setErrorMessage(response.msg);
			if (result != null) {
				Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload success! faceCode:" + retryUploadCallback.faceLiveFragment.getFaceCode() + "; faceMsg:" + retryUploadCallback.faceLiveFragment.getFaceMsg() + "; retry=" + result.retry);
				// Only a non-null retry overwrites the fragment's value, so an absent field keeps
				// the earlier setting.
				if (result.retry != null) {
					retryUploadCallback.faceLiveFragment.setRetry(result.retry);
				}
				// Unlike ServerResultAction, the sign is stored before the face code is checked,
				// so a failed verification still leaves the server's sign on the fragment.
				retryUploadCallback.faceLiveFragment.setSign(result.sign);
				retryUploadCallback.faceLiveFragment.setLiveRate(result.liveRate);
				retryUploadCallback.faceLiveFragment.setSimilarity(result.similarity);
				// 分数缺失时填入占位文字
				if (retryUploadCallback.faceLiveFragment.getLiveRate() == null) {
					retryUploadCallback.faceLiveFragment.setLiveRate("分数为空");
				}
				if (retryUploadCallback.faceLiveFragment.getSimilarity() == null) {
					retryUploadCallback.faceLiveFragment.setSimilarity("分数为空");
				}
				if (retryUploadCallback.faceLiveFragment.getFaceCode() != null) {
					// Only the exact string "0" counts as success. For example, "1" logs a
					// failure, keeps the response's code and message as the error, and falls
					// through to the camera error.
					if (retryUploadCallback.faceLiveFragment.getFaceCode().equals("0")) {
						Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode verify success! sign=" + result.sign);
						retryUploadCallback.faceLiveFragment.handleVerifySuccess(retryUploadCallback.uploadData);
						return;
					}
					Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode verify failed!");
				} else {
					Logger.error(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed! faceCode is null!");
					// Replaces the response code that was copied at the top of a().
					retryUploadCallback.faceLiveFragment.setErrorCode("51200");
					retryUploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed! faceCode is null!");
				}
			} else {
				Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed,result is null！ baseResponse.code:" + response.code + "; baseResponse.msg:" + response.msg);
				// The error code stays as the response code; only the message is rewritten, and
				// the sign is cleared.
				retryUploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed，result is null! baseResponse.code=" + response.code + "; baseResponse.msg=" + response.msg);
				retryUploadCallback.faceLiveFragment.setSign(null);
			}
		} else {
			Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed! baseResponse is null！");
			retryUploadCallback.faceLiveFragment.setErrorCode("51200");
			retryUploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed! baseResponse is null！");
			retryUploadCallback.faceLiveFragment.setSign(null);
		}
		retryUploadCallback.faceLiveFragment.onCameraError("WBFaceErrorDomainCompareServer");
	}
}
