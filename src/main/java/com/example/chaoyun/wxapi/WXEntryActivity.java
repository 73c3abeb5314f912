/*
 * Receives WeChat SDK callbacks for login and mini-program launches and passes their results to
 * the rest of the app over the default EventBus. onCreate and onNewIntent each hand the incoming
 * intent to wxApi.handleIntent, which calls back into onReq or onResp on this object. onResp posts
 * a TextHolder carrying a mini-program's extMsg, then a ValueHolder holding either the auth code
 * or 0, and closes the screen. onReq only logs the request and closes.
 */
package com.example.chaoyun.wxapi;

import app.core.AppConfig;
import app.http.request.TextHolder;
import app.model.ValueHolder;

import org.greenrobot.eventbus.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {


    // IWXAPI 是第三方app和微信通信的openApi接口
    public IWXAPI wxApi;
    public static String appId = AppConfig.wechatAppId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the window background before the activity is created, so this short-lived screen
        // draws no background of its own.
        this.getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        // wxApi has to be set here before onNewIntent can use it.
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zhbwx", "onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see this delivery rather than
        // the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("zhbwx", "1");
        Log.i("zhbwx", "onReq: " + baseReq.getType());
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            Log.i("zhbwx",
                    "goToShowMsg:" + ((ShowMessageFromWX.Req) baseReq).message);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        Log.i("zhbwx", "2 baseResp.getType()" + baseResp.getType() + "code"
                + baseResp.errCode + "errStr" + baseResp.errStr);
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData = launchMiniProResp.extMsg;
                Log.i("zhbwx", "extraData=" + extraData);
                // A mini-program response still falls through to the auth cast below, so
                // subscribers receive this TextHolder followed by ValueHolder(0).
                EventBus.getDefault().post(new TextHolder(extraData));
                break;
            }
        }

        // Responses that are not auth responses fail the cast and post 0
        try {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;

            EventBus.getDefault().post(new ValueHolder(resp.code));

            finish();
        } catch (Exception e) {
            EventBus.getDefault().post(new ValueHolder(0));
            finish();
        }


    }

}
