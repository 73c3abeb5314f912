/*
 * Reads a retried compare response and ends the flow in success or a server-domain failure. A null
 * response records code 51200 with a fixed message. Otherwise the server code and message are
 * stored. When a result is present, its sign and both scores are copied, missing scores are
 * replaced by placeholder text, and the retry flag is updated. Only a code of "0" calls
 * successResult and returns; every other path falls through to failToResult.
 */
package app.face.compare;

import app.infra.support.Logger;
import com.webank.facelight.Request.GetFaceCompareResultMidMode;
import com.webank.facelight.ui.component.DynamicWave;

public class RetryUploadResponseTask implements DynamicWave.OooO0OO {
    public final RetryMidModeUploadCallback callback;
    public final GetFaceCompareResultMidMode.GetResultMidModeResponse midModeResponse;

    public RetryUploadResponseTask(RetryMidModeUploadCallback callback, GetFaceCompareResultMidMode.GetResultMidModeResponse midModeResponse) {
        this.callback = callback;
        this.midModeResponse = midModeResponse;
    }

    @Override
    public void a() {
        if(midModeResponse!=null){//返回不为空

            GetFaceCompareResultMidMode.Result baseResult = midModeResponse.result;
            // 记录code和msg
            FaceRecordFragment.setFaceCode(this.callback.fragment, midModeResponse.code);
            // These are stored before the result check, so a response with no result still reports
            // the server's own code and message.
            FaceRecordFragment.setFaceMsg(this.callback.fragment, midModeResponse.msg);
            if (baseResult != null) {
                Logger.infoTagged("FaceRecordFragment","Mid Mode upload " + " faceCode=" + FaceRecordFragment.getFaceCode(this.callback.fragment) + "; faceMsg=" + FaceRecordFragment.getFaceMsg(this.callback.fragment)+ "; sign=" + baseResult.sign+ "; retry=" + baseResult.retry);
                FaceRecordFragment.setSign(this.callback.fragment, baseResult.sign);
                FaceRecordFragment.setLiveRate(this.callback.fragment, baseResult.liveRate);
                FaceRecordFragment.setSimilarity(this.callback.fragment, baseResult.similarity);
                //比对和活体分是否为空
                if (FaceRecordFragment.getLiveRate(this.callback.fragment) == null) {
                    FaceRecordFragment.setLiveRate(this.callback.fragment, "分数为空");
                }
                if (FaceRecordFragment.getSimilarity(this.callback.fragment) == null) {
                    FaceRecordFragment.setSimilarity(this.callback.fragment, "分数为空");
                }
                // A missing retry value keeps the earlier flag rather than clearing it.
                if (baseResult.retry!=null) {
                    FaceRecordFragment.setRetryFlag(this.callback.fragment, baseResult.retry);
                }
                if (FaceRecordFragment.getFaceCode(this.callback.fragment) != null) {
                    // The comparison is exact: "0" succeeds, while " 0" or "00" counts as a
                    // failure.
                    if (FaceRecordFragment.getFaceCode(this.callback.fragment).equals("0")) {
                        //成功,回调
                        Logger.infoTagged("FaceRecordFragment","Mid Mode verify success");
                        // Returning here skips the failToResult call at the end.
                        FaceRecordFragment.successResult(this.callback.fragment, this.callback.message);
                        return;
                    } else {
                        //失败,回调
                        Logger.infoTagged("FaceRecordFragment","mid Mode verify failed!");
                    }
                }else {
                    //比对回的code为空
                    Logger.error("FaceRecordFragment","Mid Mode upload failed! faceCode is null!");
                    // A null server code is replaced by 51200 so the failure report still carries
                    // a code.
                    FaceRecordFragment.setFaceCode(this.callback.fragment, "51200");
                }
            }
            else {//返回的result为空
                Logger.error("FaceRecordFragment","Mid Mode upload failed! result is null! baseResponse.code:"+midModeResponse.code+"; baseResponse.msg:"+midModeResponse.msg);
                // The sign is cleared so no earlier sign is reported with this failure.
                FaceRecordFragment.setSign(this.callback.fragment, null);
            }

        }else {//baseResponse为空
            //比对回的baseResponse为空
            Logger.infoTagged("FaceRecordFragment","mid Mode upload failed! baseResponse is null！");
            //记录code和msg
            FaceRecordFragment.setFaceCode(this.callback.fragment, "51200");
            FaceRecordFragment.setFaceMsg(this.callback.fragment, "返回baseResponse为空");
            FaceRecordFragment.setSign(this.callback.fragment, null);
        }
        FaceRecordFragment.failToResult(this.callback.fragment, "WBFaceErrorDomainCompareServer");
    }
}
