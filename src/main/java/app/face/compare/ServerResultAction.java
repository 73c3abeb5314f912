/*
 * Turns a reflect-mode compare response from UploadCallback into fragment state. a() copies the
 * response code and message, then the retry flag, live rate and similarity from the result. It
 * then checks the fragment's face code, which it reads but never sets. Only a face code of "0"
 * stores the sign, passes the upload data to handleVerifySuccess and returns; every other outcome
 * ends in a compare-server camera error.
 */
package app.face.compare;

import app.infra.support.Logger;
import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave;

public class ServerResultAction implements DynamicWave.OooO0OO {
	public final UploadCallback uploadCallback;
	public final GetFaceCompareResultReflectMode.GetResultReflectModeResponse response;

	public ServerResultAction(UploadCallback uploadCallback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse response) {
		this.uploadCallback = uploadCallback;
		this.response = response;
	}

	@Override
	public void a() {
		if (response != null) {
			GetFaceCompareResultReflectMode.Result result = response.result;
			uploadCallback.faceLiveFragment.setErrorCode(response.code);
			uploadCallback.faceLiveFragment.setErrorMessage(response.msg);
			// This log runs before the result is checked, so it appears even when the result is
			// null.
			Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload success! faceCode:" + uploadCallback.faceLiveFragment.getFaceCode() + "; faceMsg:" + uploadCallback.faceLiveFragment.getFaceMsg());
			if (result != null) {
				Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload success! retry=" + result.retry);
				if (result.retry != null) {
					uploadCallback.faceLiveFragment.setRetry(result.retry);
				}
				uploadCallback.faceLiveFragment.setLiveRate(result.liveRate);
				uploadCallback.faceLiveFragment.setSimilarity(result.similarity);
				// 分数缺失时填入占位文字
				if (uploadCallback.faceLiveFragment.getLiveRate() == null) {
					uploadCallback.faceLiveFragment.setLiveRate("分数为空");
				}
				if (uploadCallback.faceLiveFragment.getSimilarity() == null) {
					uploadCallback.faceLiveFragment.setSimilarity("分数为空");
				}
				if (uploadCallback.faceLiveFragment.getFaceCode() != null) {
					// A face code such as "1" skips this block, logs a failure and leaves the
					// response's code and message as the error.
					if (uploadCallback.faceLiveFragment.getFaceCode().equals("0")) {
						Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode verify success! sign=" + result.sign);
						// The sign is stored only on this path, so a failed verification with a
						// non-null face code leaves whatever sign the fragment held before.
						uploadCallback.faceLiveFragment.setSign(result.sign);
						uploadCallback.faceLiveFragment.handleVerifySuccess(uploadCallback.uploadData);
						return;
					}
					Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode verify failed!");
				} else {
					Logger.error(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed! faceCode is null!");
					// Replaces the response code that was copied at the top of a().
					uploadCallback.faceLiveFragment.setErrorCode("51200");
					uploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed! faceCode is null!");
				}
			} else {
				Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed,result is null！");
				// The error code stays as the response code; only the message is rewritten, and
				// the sign is cleared.
				uploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed，result is null! baseResponse.code=" + response.code + "; baseResponse.msg=" + response.msg);
				uploadCallback.faceLiveFragment.setSign(null);
			}
		} else {
			Logger.infoTagged(FaceLiveFragment.getLogTag(), "Reflect Mode upload failed! baseResponse is null！");
			uploadCallback.faceLiveFragment.setErrorCode("51200");
			uploadCallback.faceLiveFragment.setErrorMessage("Reflect Mode upload failed! baseResponse is null！");
			uploadCallback.faceLiveFragment.setSign(null);
		}
		uploadCallback.faceLiveFragment.onCameraError("WBFaceErrorDomainCompareServer");
	}
}
