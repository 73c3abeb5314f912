/*
 * Shows the last screen of a face verification run and turns the user's choice on it into a
 * FaceVerifyResult for the SDK's callback. onCreate copies the bundle arguments into fields.
 * initViews inflates the layout and uses those fields to pick a success, local-failure or
 * remote-failure view. onResume hooks the back key. Retry, complete, exit and back all share the
 * clickHandled flag, so only the first of them acts. Complete, exit and back end by finishing the
 * host activity, while retry raises the SDK's counter and asks FaceVerifyActivity to show the live
 * or record fragment again.
 */
package app.face.compare;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.face.sdk.model.FaceErrorInfo;
import app.face.sdk.model.FaceVerifyResult;
import app.infra.support.Logger;

import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

/**
 * 验证失败或成功的界面
 */
public class FaceResultFragment extends BaseFaceFragment {
    private static final String TAG = "FaceResultFragment";
    /**
     * Set by the first handled tap on retry, complete or exit, or by the first back-key release,
     * and never cleared here. Later taps and back presses are ignored for the life of this
     * fragment.
     */
    public boolean clickHandled;
    /**
     * Fetched in onCreate and used for the retry counter, the verification mode, the result
     * callback and the value passed to setSimilarity.
     */
    public WbCloudFaceVerifySdk verifySdk;
    // 是否上传验证成功
    public boolean uploadVerifySuccess;
    // 错误码
    public int errorCode;
    // SDK字段：返回码
    public String faceCode;
    // SDK字段：错误描述信息
    public String faceMsg;
    // SDK字段：显示的错误描述
    public String showMsg;
    // SDK字段，签名
    public String sign;
    // SDK字段，活体分数
    public String liveRate;
    // SDK字段，对比相似度
    public String similarity;
    // 重试标识
    public String isRetry;
    /**
     * Only read on the complete path, where it is passed to setRequestId.
     */
    public String userImageString;

    // 本地错误
    public boolean localError;
    /**
     * View references filled by initViews2 and then shown, hidden or filled with text by whichever
     * show method it picks.
     */
    public ImageView failIcon;
    public ImageView successIcon;
    public TextView tipView;
    public LinearLayout reasonLayout;
    public TextView reasonView;
    public TextView reason2View;
    public TextView reason3View;
    public TextView completeButton;
    public TextView retryButton;
    public TextView exitButton;

    @Override
    public void initViews() {
        // The layout must be added before initViews2 runs, because every findView lookup searches
        // the views it creates.
        addLayout(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        initViews2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the arguments are read, so onClick and the back-key listener always have
        // it.
        verifySdk = WbCloudFaceVerifySdk.o000oOoO();
        // Without arguments both flags stay false, so initViews2 picks the remote-failure view and
        // the strings stay null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            uploadVerifySuccess = bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = bundle.getBoolean("faceLocalError");
            showMsg = bundle.getString("faceShowMsg");
            errorCode = bundle.getInt("errorCode");
            faceCode = bundle.getString("faceCode");
            faceMsg = bundle.getString("faceMsg");
            sign = bundle.getString("sign");
            liveRate = bundle.getString("liveRate");
            // The key string must match the sender's key letter for letter, or similarity stays
            // null.
            similarity = bundle.getString("similiraty");
            isRetry = bundle.getString("isRetry");
            userImageString = bundle.getString("userImageString");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume so the root view takes focus again and keeps receiving key events
        // after the fragment comes back.
        bindBackKey();
    }

    private void initViews2() {
        failIcon = (ImageView) findView(R.id.verify_result_fail);
        successIcon = (ImageView) findView(R.id.verify_result_sucess);
        tipView = (TextView) findView(R.id.tip_type);
        reasonLayout = (LinearLayout)findView(R.id.reasonLl);
        reasonView = (TextView) findView(R.id.reason);
        reason2View = (TextView)findView(R.id.reason2);
        reason3View = (TextView)findView(R.id.reason3);
        completeButton = (TextView) findClickableView(R.id.complete_button);
        retryButton = (TextView) findClickableView(R.id.retry_button);
        exitButton = (TextView) findClickableView(R.id.exit_button);
        // Local error wins over success: if both flags are true, the local-failure view is shown.
        if (localError) {
            showLocalFailView();
        } else if (uploadVerifySuccess) {
            showSuccessView();
        } else {
            showRemoteFailView();
        }
    }

    private void showSuccessView() {
        tipView.setText(R.string.wbcf_verify_success);
        successIcon.setVisibility(View.VISIBLE);
        // The success view hides the whole reason block, so none of the three reason lines appear.
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    private void showLocalFailView() {
        tipView.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        // With isRetry "0" the retry button is removed and exit is restyled as the main button,
        // with white text and the button background. With any other value, retry shows only while
        // the count from o00Oo0() is below 3.
        if (isRetry.equals("0")) {
            // 不需要重试按钮
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            // For example, counts 0, 1 and 2 show the retry button, and count 3 hides it.
            if (verifySdk.o00Oo0() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        exitButton.setVisibility(View.VISIBLE);


        // A local failure has no server text to split, so only showMsg goes on the first reason
        // line and the other two lines are hidden.
        Logger.debug(TAG, "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg + "; showMsg=" + showMsg);
        reasonView.setText(showMsg);
        reason2View.setVisibility(View.GONE);
        reason3View.setVisibility(View.GONE);

    }

    private void showRemoteFailView() {
        tipView.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        if (isRetry.equals("0")) {
            // 不需要重试按钮
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getResources().getColor(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            if (verifySdk.o00Oo0() < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        exitButton.setVisibility(View.VISIBLE);

        // A null faceCode falls to the generic error message below, since there is no code to test
        // for a network failure.
        if (faceCode != null) {
            // Codes 51100 and 51200 show the local request-failed text in place of the server
            // message.
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                //网络错误，使用默认的“网络错误”提示，不展示接口返回的错误信息
                Logger.debug(TAG, "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonView.setText(getLocalizedString(R.string.wbcf_request_fail));
                reason2View.setVisibility(View.GONE);
            } else {
                if (faceMsg != null) {
                    Logger.debug(TAG, "faceMsg=" + faceMsg);
                    //对错误描述信息分三种情况做处理：1、不包含“分号”（多行的时候才需要用“分号”隔开）；2、包含一个“分号”；3、包含两个“分号”
                    if (faceMsg.contains(";")) {
                        int i = faceMsg.indexOf(";");
                        String reason1 = faceMsg.substring(0, i);
                        String temp = faceMsg.substring(i + 1);
                        Logger.debug(TAG, "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);
                        if (temp.contains(";")) {
                            int j = temp.indexOf(";");
                            String reason2 = temp.substring(0, j);
                            String temp2 = temp.substring(j + 1);
                            Logger.debug(TAG, "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp2);
                            //使用replaceAll方法，将剩余字符串里面的;去掉
                            String reason3 = temp2.replaceAll(";", "");
                            Logger.debug(TAG, "i=" + j + " ;reason3=" + reason3);
                            reasonView.setText(reason1);
                            reason2View.setText(reason2);
                            reason3View.setText(reason3);
                            // Returning here skips the hide at the end, so this three-part branch
                            // is the only one that keeps the third reason line visible.
                            return;
                        } else {
                            Logger.debug(TAG, "no more msg! reason2=" + temp);
                            reasonView.setText(reason1);
                            reason2View.setText(temp);
                        }
                    } else {
                        reasonView.setText(faceMsg);
                        reason2View.setVisibility(View.GONE);
                    }
                } else {
                    Logger.error(TAG, "faseMsg is null！");
                    reasonView.setText(getLocalizedString(R.string.wbcf_error_msg));
                    reason2View.setVisibility(View.GONE);
                }
            }
        } else {
            Logger.error(TAG, "FaceResultView showFailView,faceCode is null！");
            reasonView.setText(getLocalizedString(R.string.wbcf_error_msg));
            reason2View.setVisibility(View.GONE);
        }
        // Reached by every branch except the three-part split, so one- and two-line messages never
        // show the third line.
        reason3View.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the retry case puts anything in this bundle; the other cases ignore it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.retry_button:// 重新验证
                //避免疯狂点击跳转到下一步
                if (clickHandled)
                    return;
                clickHandled = true;
                // The current count is read, raised by one and written back through o000O0O. The
                // retry view checks that count against 3 the next time it is shown.
                int g = verifySdk.o00Oo0();
                Logger.debug(TAG, "origin retryCount=" + g);
                verifySdk.o000O0O(++g);// 重试次数自增
                Logger.debug(TAG, "after click retryCount=" + g);
                bundle.putBoolean("isTryAgain", true);
                // REFLECTION mode goes to FaceLiveFragment and ACT mode goes to
                // FaceRecordFragment. In any other mode nothing is shown, and because clickHandled
                // stays set, later taps are ignored.
                if (verifySdk.OoooO00().equals(FaceVerifyStatus.Mode.REFLECTION)) {
                    ((FaceVerifyActivity) getActivity()).OooO0OO(FaceVerifyActivity.a.FaceLiveFragment, bundle);
                } else if(verifySdk.OoooO00().equals(FaceVerifyStatus.Mode.ACT)) {
                    ((FaceVerifyActivity) getActivity()).OooO0OO(FaceVerifyActivity.a.FaceRecordFragment, bundle);
                }
                // Returns rather than breaks, so the activity is not finished while the next
                // fragment is requested.
                return;

            case R.id.complete_button:// 验证成功
                //避免疯狂点击跳转到下一步
                if (clickHandled)
                    return;
                clickHandled = true;
                // Called with true before any result is sent, on the complete, exit and back paths
                // alike.
                verifySdk.o000O000(true);
                // When no callback is registered, no result is built, but the activity is still
                // finished below.
                if (verifySdk.o00oO0o() != null) {
                    // A success result carries no error info. Its other fields come from the
                    // bundle values and from verifySdk.OoooooO().
                    FaceVerifyResult result0 = new FaceVerifyResult();
                    result0.setSuccess(true);
                    result0.setSimilarity(verifySdk.OoooooO());
                    result0.setImageData(sign);
                    result0.setSign(liveRate);
                    result0.setFaceToken(similarity);//相似度
                    result0.setRequestId(userImageString);
                    result0.setErrorInfo(null);
                    verifySdk.o00oO0o().onResult(result0);
                }
                // Stops before the shared finish() call below when the fragment has lost its
                // activity.
                if (getActivity() == null) {
                    return;
                }
                break;

            case R.id.exit_button://退出验证
                //避免疯狂点击跳转到下一步
                if (clickHandled)
                    return;
                clickHandled = true;
                // Exit checks the activity before anything else, so a detached fragment sends no
                // result at all. Complete, by contrast, sends its result first.
                if (getActivity() == null) {
                    return;
                }
                verifySdk.o000O000(true);
                FaceVerifyResult result;
                if (localError) {
                    // With no callback, the activity is finished at once and no result object is
                    // built.
                    if (verifySdk.o00oO0o() == null) {
                        getActivity().finish();
                        return;
                    }
                    result = new FaceVerifyResult();
                    result.setSuccess(false);
                    result.setSimilarity(verifySdk.OoooooO());
                    result.setImageData(sign);
                    result.setSign(liveRate);
                    result.setFaceToken(similarity);
                    FaceErrorInfo errorInfo = new FaceErrorInfo();
                    // For a local failure the error carries faceCode as its message, the displayed
                    // showMsg as its reason, and the raw faceMsg as extra.
                    errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                    errorInfo.setMessage(faceCode);
                    errorInfo.setReason(showMsg);
                    errorInfo.setExtra(faceMsg);
                    result.setErrorInfo(errorInfo);
                    verifySdk.o00oO0o().onResult(result);
                } else {
                    if (verifySdk.o00oO0o() == null) {
                        getActivity().finish();
                        return;
                    }
                    result = new FaceVerifyResult();
                    result.setSuccess(false);
                    result.setSimilarity(verifySdk.OoooooO());
                    result.setImageData(sign);
                    result.setSign(liveRate);
                    result.setFaceToken(similarity);
                    FaceErrorInfo errorInfo2 = new FaceErrorInfo();
                    // Comparing with the literal on the left keeps a null faceCode from throwing;
                    // a null code falls into the server-error branch.
                    if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                        //网络错误，使用默认的“网络错误”提示，不展示接口返回的错误信息
                        errorInfo2.setCode("WBFaceErrorDomainCompareNetwork");
                        errorInfo2.setMessage(faceCode);
                        errorInfo2.setReason(getLocalizedString(R.string.wbcf_request_fail));
                        errorInfo2.setExtra(faceMsg);
                    } else {
                        errorInfo2.setCode("WBFaceErrorDomainCompareServer");
                        errorInfo2.setMessage(faceCode);
                        errorInfo2.setReason(faceMsg);
                        errorInfo2.setExtra(faceMsg);
                    }
                    result.setErrorInfo(errorInfo2);
                    verifySdk.o00oO0o().onResult(result);
                }
                break;

            default:
                return;
        }
        // Reached only by the complete and exit cases; retry and unknown ids returned earlier.
        getActivity().finish();
    }

    private void bindBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when the back key is released, so one press is handled once and not
                // twice.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    // After handling, false is returned, which leaves the event unconsumed for
                    // other handlers.
                    if (clickHandled)
                        return false;
                    clickHandled = true;//避免重复处理返回键
                    // On success, back does the same as complete and sends its result before
                    // checking the activity. On failure it checks the activity first, as exit
                    // does.
                    if (uploadVerifySuccess) {
                        verifySdk.o000O000(true);
                        if (verifySdk.o00oO0o() != null) {
                            FaceVerifyResult result0 = new FaceVerifyResult();
                            result0.setSuccess(true);
                            result0.setSimilarity(verifySdk.OoooooO());
                            result0.setImageData(sign);
                            result0.setSign(liveRate);
                            result0.setFaceToken(similarity);
                            result0.setErrorInfo(null);
                            verifySdk.o00oO0o().onResult(result0);
                        }
                        if (getActivity() == null) {
                            return true;
                        }

                    } else {
                        if (getActivity() == null) {
                            return true;
                        }
                        verifySdk.o000O000(true);
                        if (verifySdk.o00oO0o() != null) {
                            FaceVerifyResult result = new FaceVerifyResult();
                            result.setSuccess(false);
                            result.setSimilarity(verifySdk.OoooooO());
                            result.setImageData(sign);
                            result.setSign(liveRate);
                            result.setFaceToken(similarity);
                            FaceErrorInfo errorInfo = new FaceErrorInfo();
                            // Uses the same three-way choice as exit: local error first, then the
                            // two network codes, then server error.
                            if (localError) {
                                errorInfo.setCode("WBFaceErrorDomainNativeProcess");
                                errorInfo.setMessage(faceCode);
                                errorInfo.setReason(showMsg);
                                errorInfo.setExtra(faceMsg);
                            } else if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                //网络错误，使用默认的“网络错误”提示，不展示接口返回的错误信息
                                errorInfo.setCode("WBFaceErrorDomainCompareNetwork");
                                errorInfo.setMessage(faceCode);
                                errorInfo.setReason(getLocalizedString(R.string.wbcf_request_fail));
                                errorInfo.setExtra(faceMsg);
                            } else {
                                errorInfo.setCode("WBFaceErrorDomainCompareServer");
                                errorInfo.setMessage(faceCode);
                                errorInfo.setReason(faceMsg);
                                errorInfo.setExtra(faceMsg);
                            }
                            result.setErrorInfo(errorInfo);
                            verifySdk.o00oO0o().onResult(result);
                        }
                    }
                    // Finishes the activity whether or not a callback received a result.
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * Returns an empty string when the fragment is not attached, so getResources is never called
     * then. That empty string then becomes the shown or reported text.
     */
    private String getLocalizedString(int id) {
        if (isAdded()) {
            return getResources().getString(id);
        } else {
            Logger.error(
                    TAG,
                    "the faceRecordFragment is not attached to Activity"
            );
            return "";
        }
    }
}
