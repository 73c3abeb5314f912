/*
 * Receives WeChat Pay results from the WeChat SDK, reports the result code to the app over the
 * default EventBus, and shows a matching toast. The intent from onCreate or onNewIntent goes to
 * wxApi.handleIntent, which calls onReq or onResp here.
 */
package com.example.chaoyun.wxapi;

import app.core.AppConfig;
import app.model.IntHolder;

import com.example.chaoyun.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.chaoyun.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	// IWXAPI 是第三方app和微信通信的openApi接口
    public IWXAPI wxApi;
//	微信支付
	public static String appId=AppConfig.wechatAppId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        // Requests are only logged by openId, and this method does not finish the activity.
        Log.i("zhb", req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
        // Only pay responses post an event or show a toast; any other response type just closes
        // the screen at the end.
        if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            Log.i("zhb", "" + resp.errCode);
            // This is posted before the toast for every pay result code, so subscribers also see
            // cancels and failures, not only ERR_OK.
            EventBus.getDefault().post(new IntHolder(resp.errCode));//微信支付之后调用
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showToast(this, getString(R.string.s_pay_for_success));

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showToast(this, getString(R.string.s_for_cancellation));
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtils.showToast(this, getString(R.string.s_pay_for_failure));
                    break;
                // Any code other than success, user cancel or the general error, such as an
                // auth-denied or unsupported result, gets the generic payment-error string.
                default:
                    ToastUtils.showToast(this, getString(R.string.s_pay_wrong));
                    break;
            }
        }
        finish();
	}
}
