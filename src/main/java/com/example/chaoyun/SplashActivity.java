/*
 * Runs the launch screen. On creation it compares a cached version code and host with fixed
 * values, wiping app data and user state when they differ, and then loads SplashFragment into the
 * container. When checkAgreementThenStart runs, the privacy agreement and the network state decide
 * whether app configs are fetched, which leads to IM setup, an optional IM login and routing to
 * the ad, login, main or advertising screen. After a successful IM login it fetches a list of
 * chats to clear and pages through each chat's history, deleting matching messages and then
 * telling the server. WrapperApplication's stored configs, CacheStore keys and loginErrorFlag
 * carry state between these steps, and configs must be stored before enterMainPage reads them.
 */
package com.example.chaoyun;

import lib.app.common.ApiConfig;
import app.core.LocationCache;
import app.core.SplashFragment;
import app.net.request.CategoryRequest;
import app.util.date.DateUtils;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.CacheStore;
import com.gyf.immersionbar.ImmersionBar;
import app.net.request.ApiResult;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.media.cache.GpsChecker;
import app.media.cache.PrefsHelper;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.basic.DataCleanManager;
import com.example.chaoyun.module.im.vo.C2CHistoryMessageListVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKitImpl;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.vo.DeleteChatRecordVo;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * Implements TestingFragment.OnRestartListener so that onEnvironmentReset can rerun the startup
 * checks against a host chosen in TestingFragment.
 */
public class SplashActivity extends WrapperMvpActivity<CommonPresenter>  implements TestingFragment.OnRestartListener  {
    /**
     * Holds the bar set up first in initView; the chain just after it applies dark status-bar font
     * and dark navigation icons.
     */
    public ImmersionBar immersionBar;


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView,Intent intent) {

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();


        // When this activity is not the root of its task, it closes at once, and the return skips
        // the cache checks and fragment loading.
        if (!isTaskRoot()) {
            finish();
            return;
        }


        // Three cases, with 197002 as the expected code. A first run stores 0 and an empty host,
        // so both keys are written and nothing is wiped. A stored code of 0 or 197002 with the
        // same host as ApiConfig.developBaseUrl changes nothing. Any other pair, such as code
        // 196000 or a different host, goes to the wipe branch.
        int currentVersionCode =  (int)CacheStore.get("version_code", 0);
        String host =   (String)CacheStore.get("app_host","");
        if(currentVersionCode == 0 && TextUtils.isEmpty(host)) {
            //第一次安装
            Log.i("zhbone","0");
            CacheStore.put("version_code", 197002);
            CacheStore.put("app_host", ApiConfig.developBaseUrl);
        }else if((currentVersionCode == 0 || currentVersionCode ==197002) && host.equals(ApiConfig.developBaseUrl)) {
            Log.i("zhbone","2 version_name="+currentVersionCode +" VERSION_CODE="+197002);
        } else {
            // The wipe clears app data, both preference scopes, the user and the member, and only
            // then writes the code and host back, so the next launch takes the no-change branch.
            DataCleanManager.cleanApplicationData(WrapperApplication.getAppContext());
            PrefsHelper.clear(mActivity);
            WrapperApplication.setUserInfo(null);
            WrapperApplication.setMember(null);
            //不是首次安装
            Log.i("zhbone","1");
            PrefsHelper.clear(WrapperApplication.getAppContext());
            CacheStore.put("version_code", 197002);
            CacheStore.put("app_host", ApiConfig.developBaseUrl);


        }
        // Loads SplashFragment; TestingFragment is loaded only through loadTestingFragment.
        initRootFragment();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_splash;
    }

    public void loadTestingFragment() {
        loadRootFragment(R.id.container, TestingFragment.newInstance(this),false, false);
    }

    public void loadMainFragment() {

        loadRootFragment(R.id.container, SplashFragment.newInstance(),false, false);
    }

    private void initRootFragment() {
        loadMainFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Shows the error dialog for a null result, an empty message, or a message that contains the
     * configs path. A message naming the user-active path, or any other message, gets nothing
     * beyond super.onError.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result == null || TextUtils.isEmpty(result.getMessage())) {
            showNetworkErrorDialog();
        } else if (result.getMessage().contains("api/v190.common/get_app_configs.html")) {
            showNetworkErrorDialog();
        } else if (result.getMessage().contains("api/common/submit_user_active.html")) {

        }


    }

    /**
     *请求错误提示
     */
    private void showNetworkErrorDialog() {
        // Touching outside does not close this dialog; its only button finishes the activity and
        // then dismisses the dialog.
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 holder) {
                holder.setText(R.id.dialog_prompt, SplashActivity.this.getString(R.string.s_network_anomalies));
                holder.setText(R.id.tv_determine, SplashActivity.this.getString(R.string.s_i_know));
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                SplashActivity.this.finish();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_determine);

            }


        }.show();

    }

    /**
     * Does nothing when presenter is null. The request has no body parameters, and its reply comes
     * back through showContentView under the same path.
     */
    private void fetchAppConfigs(boolean isDialog) {

        if (presenter != null) {
            presenter.setNeedDialog(isDialog);
            presenter.postData("api/v190.common/get_app_configs.html", new CategoryRequest().build()
                    , null, ConfigsVo.class);
        }
    }
    //上报友盟User_token
    private void updateUmToken() {
        presenter.postData("api/common/update_um_token.html", new CategoryRequest().build()
                , new ParamsBuilder().withDefaults()
                        .put("system", "android")
                        .put("um_token", WrapperApplication.getDeviceToken())
                        .build(), BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The url is matched by substring against the same path fetchAppConfigs posts to. Configs
        // are stored and navigation starts only for a non-null vo.
        if (url.contains("api/v190.common/get_app_configs.html")) {
            if (vo != null) {
                // is_saas is forced to 0 before the configs are stored. setConfigs must come
                // before enterMainPage because every branch there reads
                // WrapperApplication.getConfigs().
                ConfigsVo data = (ConfigsVo) vo;
                data.is_saas = 0; // 非saas
                WrapperApplication.setConfigs(data);
                enterMainPage();
            }
            Log.i("zhbcc","111   "+getAppVersionName(mActivity));
        } else if (url.contains("api/im/get_clear_send_msg_list.html")) {
            // Each listed chat starts its own history pass with a null anchor, so several chats
            // can be cleared at the same time.
            C2CHistoryMessageListVo C2CCleanListVo = (C2CHistoryMessageListVo) vo;
            Log.i("zhbcc","111   "+(C2CCleanListVo.data == null ? 0 : C2CCleanListVo.data.size()));
            if(C2CCleanListVo.data!=null&&C2CCleanListVo.data.size()!=0){
                for (int i=0;i<C2CCleanListVo.data.size();i++){
                    loadC2CHistory(C2CCleanListVo.data.get(i),null);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Repeats the three-way check from initView but compares against the URL typed in
     * TestingFragment. For example, stored host A and input B take the wipe branch, which ends
     * with host B stored. The input URL and position are read before the wipe and written back
     * after it, so the chosen environment survives. With no saved input the URL is null, and
     * host.equals(null) is false.
     */
    @Override
    public void onEnvironmentReset() { //切环境后重走流程
        String inputUrl = PrefsHelper.getString(mActivity, TestingFragment.INPUT_KEY, null);
        int inputPosition = PrefsHelper.getInt(mActivity, TestingFragment.SELECTED_KEY, -1);
        int currentVersionCode =  (int)CacheStore.get("version_code", 0);
        String host =   (String)CacheStore.get("app_host","");
        if(currentVersionCode == 0 && TextUtils.isEmpty(host)) {
            Log.i("zhbone","0");
        //第一次安装
            CacheStore.put("version_code", 197002);
            CacheStore.put("app_host", inputUrl);
        }else if((currentVersionCode == 0 || currentVersionCode ==197002) && host.equals(inputUrl)) {
           Log.i("zhbone","2 version_name="+currentVersionCode +" VERSION_CODE="+197002);
        } else {
            //不是首次安装
            Log.i("zhbone","1");
            PrefsHelper.clear(mActivity);
            WrapperApplication.setUserInfo(null);
            WrapperApplication.setMember(null);
            PrefsHelper.clear(WrapperApplication.getAppContext());
            CacheStore.put("version_code", 197002);
            CacheStore.put("app_host", inputUrl);
            DataCleanManager.cleanApplicationData(WrapperApplication.getAppContext());
            PrefsHelper.put(mActivity, TestingFragment.INPUT_KEY, inputUrl);
            PrefsHelper.put(mActivity, TestingFragment.SELECTED_KEY, inputPosition);

        }
        initRootFragment();
        //处理外部唤起数据
        handleDeepLinkId();
    }

    //处理外部唤起的id
    public void handleDeepLinkId() {
        // Only reads the id query parameter of the launch intent's data and logs it; an intent
        // without a data URI returns at once.
        Uri uri = getIntent().getData();
        if (uri == null){
            return ;
        }
        String id = uri.getQueryParameter("id");
        Log.i("zhbsc","id"+id);
    }

    /**
     * Expects stored configs to be non-null. IM is initialized when im_open_status is 1, and ad
     * SDKs when app_verify is 0. If loginErrorFlag is 0 and the login status is 3, it logs in
     * first and the login callbacks call this method again. A failed login sets the flag to 1 so
     * that second pass goes straight to routing.
     */
    private void enterMainPage() {
        WrapperApplication.getInstance();
        //如果本地有开启im配置  IMSDK  API初始化
        if (WrapperApplication.getConfigs().im_open_status == 1) {
            WrapperApplication.getInstance().initIm();
        }
        if (WrapperApplication.getConfigs().app_verify == 0) {
            WrapperApplication.getInstance().initAdSdks();
        }

        //同意隐私协议
        WrapperApplication.getInstance().setAgreePrivacy(true);
        WrapperApplication.applyThemeConfig();
        if (loginErrorFlag == 0 && WrapperApplication.getV2TIMManager().getLoginStatus() == 3) {
            loginImAccount();
        } else {
            if(WrapperApplication.getConfigs().app_verify!=1) {
                LocationCache.refresh();
            }
            // ad_app_start_one_day_times of 0 means no daily cap. With a cap of 3 and a stored
            // time from today, an opening count of 2 allows the ad and 3 blocks it. A stored time
            // from another day is reset to now with a count of 0, and the ad is allowed.
            boolean startAd = true;
            if (WrapperApplication.getConfigs().ad_app_start_one_day_times != 0) {
                if (DateUtils.isToday((Long)CacheStore.get("this_ad_time", 0L))) {
                    int openingTime = (int)CacheStore.get("this_ad_opening", 0);
                    startAd = openingTime < WrapperApplication.getConfigs().ad_app_start_one_day_times;
                } else {
                    CacheStore.put("this_ad_time", System.currentTimeMillis());
                    CacheStore.put("this_ad_opening", 0);
                    startAd = true;
                }
            }
            //如果开启启动页广告则跳转到广告启动页
            if (WrapperApplication.getConfigs().ad_app_start_status == 1 && startAd) {
                startActivity(SplashAdvertisingActivity.createIntent(mActivity));
                finish();
            } else {
                // With no links, shop_mode 1 sends a member to the main screen and anyone else to
                // login. The return then skips the default platform page and onBackPressedSupport.
                // With links, AdvertisingActivity opens instead.
                List<ConfigsVo.LinksBean> links = WrapperApplication.getConfigs().links;
                if (links == null || links.size() == 0) {
                    if (WrapperApplication.getConfigs().shop_mode == 1) {
                        if (WrapperApplication.hasMember()) {
                            startActivity(MainActivity.createMainIntent(mActivity));
                        } else {
                            //未登录 跳转登录
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                        }
                        return;
                    } else {
                        startActivity(MainActivity.createMainIntent(mActivity));
                    }
                    // Opens the default platform web page on top of the main screen.
                    // default_platform_info must be present whenever open_default_platform is 1.
                    if (WrapperApplication.getConfigs().open_default_platform == 1) {
                        ConfigsVo.PlatformDataBean platformData = WrapperApplication.getConfigs().default_platform_info;
                        WebParameterVo vo = new WebParameterVo();
                        // Both id and platform_num take the platform number.
                        vo.id = vo.platform_num = platformData.platform_num;
                        vo.title = platformData.platform_name;
                        vo.loadUrl = platformData.platform_web_url;
                        vo.imgUrl = platformData.platform_picture;
                        startActivity(WebViewActivity.createIntent(mActivity, vo, 2));
                    }
                } else {
                    startActivity(AdvertisingActivity.createIntent(mActivity));
                }
                // Leaves the splash after routing. The ad branch above finishes instead, and the
                // shop_mode branch returns before reaching this call.
                onBackPressedSupport();
            }
        }
    }

    //登录im账号
    private void loginImAccount() {
        WrapperApplication.getInstance();
        String userId = WrapperApplication.getUserInfo() != null ? WrapperApplication.getUserInfo().user_id : "";
        String userSig = (String)CacheStore.get("im_user_sig", "");
        V2TIMManager manager = WrapperApplication.getV2TIMManager();
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserId(userId);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUsers_id(userId);
        TUIKitConfigs.getConfigs().getGeneralConfig().setUserSig(userSig);
        manager.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "登录失败, errCode = " + code + ", errInfo = " + desc);
                // Setting the flag before re-entering enterMainPage stops that method from
                // starting another login.
                loginErrorFlag = 1;
                enterMainPage();
                onBackPressedSupport();

                Log.i("zhbim", "登录失败, errCode = " + code + ", errInfo = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("zhbim", "登录成功, ");
                //上报友盟token
                updateUmToken();
                enterMainPage();
                setSelfProfile();
                //需要登录Live
                TUIKitImpl.loginTUIKitLive(TUIKitConfigs.getConfigs().getGeneralConfig().getSDKAppId(), userId, userSig);
                //查询清空消息记录人
                fetchClearSendMsgList();
            }
        });
    }
    //设置个人资料的加好友方式
    private void setSelfProfile() {
        // Sets allow type 1 on the current user's profile; success and failure both call
        // onBackPressedSupport.
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setAllowType(1);
        WrapperApplication.getV2TIMManager();
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbim", "modifySelfProfile success");
                onBackPressedSupport();
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbim", "modifySelfProfile err code = " + code + ", desc = " + desc);
                onBackPressedSupport();
            }
        });
    }

    /**
     * Starts at 0 and becomes 1 only when IM login fails; enterMainPage reads it to decide whether
     * to attempt login.
     */
    public int loginErrorFlag;

    //删除目录下的文件
    public static void clearDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Returns the installed versionName, or null after printing the stack trace when the lookup
     * throws.
     */
    public static String getAppVersionName(Context context) {
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns off the presenter's loading dialog and posts with empty parameters; the reply is
     * handled in showContentView.
     */
    public void fetchClearSendMsgList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/im/get_clear_send_msg_list.html", new CategoryRequest().build()
                , new ParamsBuilder().build(), C2CHistoryMessageListVo.class);
    }

    //查询历史记录
    public void loadC2CHistory(C2CHistoryMessageListVo.DataDTO dataDTO, V2TIMMessage lastMsg) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(dataDTO.user_id, 20, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                Log.i("zhbcc", "222   " + msgs.size());
                //查出时间戳对应的历史消息记录 区分出 将需要删除的数据Id加入集合  如果需要删除的数据进行删除
                List<V2TIMMessage> msgDatas = new ArrayList<>();
                boolean hasMore;
                for (int i = 0; i < msgs.size(); i++) {
                    V2TIMMessage message = msgs.get(i);
                    // Example with create_time 1000: a message stamped 900 is deleted; one stamped
                    // 1100 is kept unless its custom data parses to a businessID of clear_msg, in
                    // which case it is deleted too.
                    if (message.getTimestamp() > dataDTO.create_time) {
                        if (message.getCustomElem() != null && message.getCustomElem().getData() != null) {
                            String customStr = new String(message.getCustomElem().getData());
                            if (!TextUtils.isEmpty(customStr)) {

                                Log.i("zhbcc", "3333   " + customStr);
                                DeleteChatRecordVo deleteRecord = new Gson().fromJson(customStr, DeleteChatRecordVo.class);
                                if (deleteRecord != null && !TextUtils.isEmpty(deleteRecord.businessID)) {
                                    if (deleteRecord.businessID.equals("clear_msg")) {
                                        //加入删除数据集合
                                        msgDatas.add(message);
                                    }
                                }

                            }
                        }
                    } else {
                        msgDatas.add(message);
                    }
                }
                // A full page of 20 counts as having more. If the last page holds exactly 20, one
                // more fetch returns fewer messages, and that pass is the one that reports to the
                // server.
                hasMore = msgs.size() == 20 ? true : false;
                deleteMessages(msgDatas, dataDTO, hasMore,msgs);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbcc", "222   " + code + desc);
            }
        });
    }

    //删除消息
    private void deleteMessages(List<V2TIMMessage> msgs, C2CHistoryMessageListVo.DataDTO dataDTO, boolean hasMore, List<V2TIMMessage>  lastMsgs) {
        // msgs holds only the messages picked for deletion, while lastMsgs is the whole fetched
        // page used for the next anchor.
        Log.i("zhbcc", "4444   " + msgs.size() + hasMore);
        // Success and failure take the same next step. With no further page, the server is told
        // this chat was cleared. Otherwise the next page is fetched, anchored on the oldest
        // message of the fetched page.
        V2TIMManager.getMessageManager().deleteMessages(msgs, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("zhbcc", "5555成功+分页页码=   " + msgs.size() + hasMore);
                //如果没有匹配到下一页跳过分页
                if (!hasMore) {
                    SplashActivity.this.postReceiveClearMsg(dataDTO.user_id);
                } else {
                    SplashActivity.this.loadC2CHistory(dataDTO, lastMsgs.get(lastMsgs.size() - 1));
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("zhbdel", "失败+分页页码=");
                //如果没有匹配到下一页跳过分页
                if (!hasMore) {
                    SplashActivity.this.postReceiveClearMsg(dataDTO.user_id);
                } else {
                    SplashActivity.this.loadC2CHistory(dataDTO, lastMsgs.get(lastMsgs.size() - 1));
                }

            }
        });
    }

    //清空消息之后请求接口已防止重复清空消息
    private void postReceiveClearMsg(String otherId) {
        Log.i("zhbcc", "6666666");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("zhbcc", "777777");
                if (SplashActivity.this.presenter != null) {
                    Log.i("zhbcc", "888888");
                    //告知服务器 已清空
                    SplashActivity.this.presenter.postData("api/im/receive_clear_msg.html", new CategoryRequest().build(),
                            new ParamsBuilder().put("from_user_id", otherId).put("to_user_id", WrapperApplication.getV2TIMManager().getLoginUser()).build(), BaseVo.class);


                }
            }

        });
    }
    /**
     * Online, it fetches configs without a loading dialog. Offline with configs already stored, it
     * routes with them; offline without them, it only shows a toast.
     */
    private void checkNetworkAndStart(){
        if (GpsChecker.isNetworkAvailable()) {
            fetchAppConfigs(false);
        } else {
            if (WrapperApplication.getConfigs() != null) {
                enterMainPage();
            } else {
                showToast(getString(R.string.s_open_network));
            }
        }
    }
    /**
     * Parses the HTML, then adds a ClickableSpan over each link with the same start, end and
     * flags. The URLSpan stays in place as well.
     */
    private CharSequence buildClickableText(String agreement) {
        Spanned htmlSpanned = Html.fromHtml(agreement);
        SpannableStringBuilder spannable = new SpannableStringBuilder(htmlSpanned);
        URLSpan[] urlSpans = spannable.getSpans(0, htmlSpanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            applyLinkSpan(spannable, span);
        }

        return spannable;
    }

    private void applyLinkSpan(SpannableStringBuilder builder, URLSpan urlSpan) {
        int spanStart = builder.getSpanStart(urlSpan);
        int spanEnd = builder.getSpanEnd(urlSpan);
        int spanFlags = builder.getSpanFlags(urlSpan);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Routing depends on the href: the agreement text builds hrefs ending in .1 for
                // privacy and .2 for the user agreement, so only the first contains "1" and opens
                // the privacy page.
                if (urlSpan.getURL().contains("1")) {
                    openWebPage(getString(R.string.s_privacy_policy), "mobile/aboutus/app_privacy_agreement.html");
                } else {
                    openWebPage(getString(R.string.s_user_agreement), "mobile/aboutus/app_user_agreement.html");
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws links in the theme colour without an underline.
                ds.setColor(Color.parseColor(ColorUtil.getThemeColor()));
                ds.setUnderlineText(false);
            }
        }, spanStart, spanEnd, spanFlags);
    }
    /**
     * Joins ApiConfig.developBaseUrl and the relative path, for example base plus
     * mobile/aboutus/app_user_agreement.html, and opens it in the web view with type 3.
     */
    private void openWebPage(String title, String loadUrl) {
        WebParameterVo vo = new WebParameterVo();
        vo.title = title;
        vo.loadUrl = String.format("%1$s%2$s", ApiConfig.developBaseUrl, loadUrl);
        startActivity(WebViewActivity.createIntent(mActivity, vo, 3));
    }
    /**
     * Skipped while the activity is finishing. The dialog cannot be cancelled by Back or by
     * touching outside, so only agree or disagree closes it.
     */
    private void showAgreementDialog() {
        if (!isFinishing()){
            new BaseDialog(mActivity) {

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_agreement;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    setDialogParams(dialog, DimenUtils.scaleWidth(680), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public void help(ViewHelper2 holder) {
                    String agreement = SplashActivity.this.getString(R.string.s_we_will_pass)
                            + "<a href=\"http://www.baidu.com.2\">"
                            + SplashActivity.this.getString(R.string.s_user_agreement)
                            + "</a>和<a href=\"http://www.baidu.com.1\">"
                            + SplashActivity.this.getString(R.string.s_privacy_policy) + "</a>"
                            + SplashActivity.this.getString(R.string.s_hellp_you);
                    holder.setTextColor(R.id.iv_disagree_exit, Color.parseColor(ColorUtil.getThemeColor()));
                    final TextView mTvAgreement = holder.getView(R.id.iv_agreement);
                    mTvAgreement.setText(buildClickableText(agreement));
                    mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
                    final ImageView ivTAgreements = holder.getView(R.id.iv_t_agreements);
                    holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_agree:
                                    // Agree works only when the checkbox view is selected. It then
                                    // stores agreement as true, so later launches skip this
                                    // dialog, and continues startup before dismissing.
                                    if (ivTAgreements.isSelected()) {
                                        CacheStore.put("agreement", true);
                                        checkNetworkAndStart();
                                        dismiss();
                                    } else {
                                        SplashActivity.this.showToast(SplashActivity.this.getString(R.string.s_please_agreement));
                                    }

                                    break;
                                case R.id.iv_disagree_exit:
                                    SplashActivity.this.finish();
                                    break;
                                case R.id.ll_agreements:
                                    // Tapping the agreement row toggles the selected state that
                                    // the agree button checks.
                                    ivTAgreements.setSelected(!ivTAgreements.isSelected());
                                    break;
                                case R.id.tv_privacy_policys:
                                    openWebPage(SplashActivity.this.getString(R.string.s_privacy_policy), "mobile/aboutus/app_privacy_agreement.html");
                                    break;
                                case R.id.tv_user_agreemens:
                                    openWebPage(SplashActivity.this.getString(R.string.s_user_agreement), "mobile/aboutus/app_user_agreement.html");
                                    break;
                            }
                        }
                    }, R.id.ll_agreements, R.id.iv_disagree_exit, R.id.tv_agree, R.id.tv_privacy_policys, R.id.tv_user_agreemens);
                }

            }.show();
        }
    }
    //延迟检查协议后启动
    private void scheduleStartCheck() {
        // The no-argument Handler posts to the current thread's looper, and the agreement check
        // runs after 10 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAgreementThenStart();
            }
        },10);
        mActivity.getContentResolver();

    }

    /**
     * A stored agreement of true goes straight to the network check; otherwise the dialog decides
     * whether startup continues.
     */
    public void checkAgreementThenStart() {
        if((Boolean)CacheStore.get("agreement",false)){
            checkNetworkAndStart();
        } else {
            showAgreementDialog();
        }
    }
}
