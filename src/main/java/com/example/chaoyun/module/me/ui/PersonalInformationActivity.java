/*
 * Shows the signed-in user's profile and lets the user edit the avatar, app number, nickname,
 * signature, gender and region, or copy the nickname and avatar from WeChat. Each request in this
 * class goes through presenter.postData, and showContentView routes each response by matching part
 * of the URL it was posted to. The userInfo field is filled by the get_user_info response, and
 * several click branches do nothing until it is set. Importing from WeChat is a chain: the
 * SendAuth request, then a code passed to onWxEvent, then access_token, refresh_token, userinfo
 * and set_info_from_wechat, where each response starts the next request.
 */
package com.example.chaoyun.module.me.ui;

import app.core.AppConfig;
import app.model.ValueHolder;
import app.net.request.CategoryRequest;
import app.core.common.util.FileUtils;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ViewRadiusHelper;
import com.example.chaoyun.util.ImageLoader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.me.vo.WxAccessTokenVo;
import com.example.chaoyun.module.me.vo.WxRefreshTokenVo;
import com.example.chaoyun.module.me.vo.WxUserInfoVo;
import com.joooonho.SelectableRoundedImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 个人资料
 */

public class PersonalInformationActivity extends WrapperPickerActivity<CommonPresenter> implements WheelViewDialog.WheelSelectListener, SelectedAreaDialog.OnAreaSelectedListener {

    /**
     * Created and registered in initView, and read by the broadcast receiver through the static
     * getWxApi.
     */
    public IWXAPI wxApi;

    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.tv_nickname)
    public TextView tvNickname;
    @BindView(R.id.tv_app_id)
    public TextView tvAppId;
    @BindView(R.id.tv_sex)
    public TextView tvSex;
    @BindView(R.id.tv_signature)
    public TextView tvSignature;
    @BindView(R.id.tv_region)
    public TextView tvRegion;

    /**
     * Path of the avatar file to upload, set in onMediaSelected just before uploadHeaderImage
     * reads it.
     */
    public String imagePath;
    public UserInfoVo userInfo;
    /**
     * Gender index: 0 is secret, 1 is male and 2 is female. This matches the order of the dialog
     * list and the labels in showUserInfo, and it is the position the wheel dialog opens on.
     */
    public int gender;
    public WxUserInfoVo wxUserInfo;
    /**
     * Holds the chosen area text until the edit_local_addr response arrives, so the label changes
     * only after the save succeeds.
     */
    public String regionText;
    /**
     * Kept in a field so that onDestroy can unregister the same receiver instance.
     */
    public BroadcastReceiver wxRefreshReceiver;

    public static Intent createIntent(Context context){
        return new Intent(context,PersonalInformationActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        titleView.setTitle(getString(R.string.s_edit_data));
        ViewRadiusHelper.setRadius(ivHead,4);

        // The app id is registered with the WeChat API here, before any SendAuth request is sent
        // from the click handler.
        wxApi= WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId,true);
        wxApi.registerApp(AppConfig.wechatAppId);

        // Registers the app again each time WeChat sends its refresh broadcast.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                getWxApi(PersonalInformationActivity.this).registerApp(AppConfig.wechatAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadUserInfo();
    }

    private void loadUserInfo() {
        presenter.setNeedDialog(false);
        presenter.postData("api/user/get_user_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().build(),
                UserInfoVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_personal_information;
    }

    @OnClick({R.id.ll_sex, R.id.tv_get_wechat,R.id.ll_head, R.id.ll_app_no, R.id.ll_nickname, R.id.ll_signature, R.id.ll_region, R.id.ll_address})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                ConfigsVo configs=WrapperApplication.getConfigs();
                // The last flag is true when no configs are loaded or when app_theme_icon_shape is
                // 1, so a missing config gets the same choice as shape 1.
                openPickerWithCrop(1,true,true,true,configs==null||configs.app_theme_icon_shape==1);
                break;
            case R.id.ll_app_no:
                // userInfo is null until the first get_user_info response arrives. All three
                // editor screens use request code 2, so onActivityResult reloads the profile after
                // any of them closes.
                if(userInfo==null)break;
                startActivityForResult(EditorAppNoActivity.getIntent(mActivity,userInfo.app_number),2);
                break;
            case R.id.ll_nickname:
                if(userInfo==null)break;
                startActivityForResult(EditorNicknameActivity.getIntent(mActivity,userInfo.nick_name),2);
                break;
            case R.id.ll_sex:
                showGenderDialog();
                break;
            case R.id.ll_signature:
                if(userInfo==null)break;
                startActivityForResult(SignatureActivity.getIntent(mActivity,userInfo.autograph),2);
                break;
            case R.id.ll_region:
                showRegionDialog();
                break;
            case R.id.ll_address:
                startActivity(ShippingAddressActivity.newIntent(mActivity));//跳转到配送地址
                break;
            case R.id.tv_get_wechat:
                // The scope snsapi_userinfo asks for profile access, which the later sns/userinfo
                // call needs. The flow continues in onWxEvent, whose text is used as the
                // authorization code.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
                break;
            default:
                break;
        }
    }

    private void showRegionDialog() {
        DialogFragment dialogFragment = SelectedAreaDialog.newInstance(this,SelectedAreaDialog.TYPE_CITY);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), PersonalInformationActivity.class.getSimpleName());
    }

    @Override
    public void onMediaSelected(List<LocalMedia> result) {
        // A null or empty result is ignored. Only the first item is used, and the compressed path
        // is preferred, then the cropped path.
        if(result!=null&&result.size()!=0){
            LocalMedia localMedia=result.get(0);
            imagePath=localMedia.getCompressPath();
            if(TextUtils.isEmpty(imagePath)){
                imagePath=localMedia.getCutPath();
            }
            // If both of those paths are empty, the real path is converted to a jpg next to it and
            // uploaded. If the conversion fails, nothing is uploaded.
            if(TextUtils.isEmpty(imagePath)){
                String path;
                if(TextUtils.isEmpty(localMedia.getCompressPath())){
                    path=localMedia.getRealPath();
                }else {
                    path=localMedia.getCompressPath();
                }
                File file=new File(path);
                // 转换为 jpg 后再上传
                String[] paths=new String[2];
                paths[0]=path;
                // Keeps everything up to and including the last dot and appends jpg, so "/d/a.png"
                // becomes "/d/a.jpg". A path with no dot gives lastIndexOf of -1, and the result
                // is just "jpg".
                paths[1]=path.substring(0,path.lastIndexOf('.')+1)+"jpg";
                if(FileUtils.convertImage(paths[0],paths[1])){
                    imagePath=paths[1];
                    uploadHeaderImage();
                }
            }else {
                uploadHeaderImage();
            }
        }
    }

    /**
     * Sends the file at imagePath under header_image. The response's dataStr is then taken as the
     * new avatar URL.
     */
    private void uploadHeaderImage() {
        presenter.postData("api/user/edit_header_image.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().put("header_image",new File(imagePath)).build(),
                BaseVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are matched with contains in this order, so each URL string must not contain
        // another one that is checked earlier.
        if(url.contains("api/user/get_user_info.html")){
            userInfo= (UserInfoVo) vo;
            showUserInfo();
        }else if(url.contains("api/user/edit_header_image.html")){
            showToast(this.getString(R.string.s_save_success));
            // The new URL is shown and also written into the app-wide member, so that copy matches
            // the server.
            ImageLoader.loadImageWithDefault(mActivity,this.ivHead,vo.dataStr,TextData.getImageHead());
            MemberVo member=WrapperApplication.getMember();
            member.header_image=vo.dataStr;
            WrapperApplication.setMember(member);
            // setResult is called twice, and the later call decides the code the caller receives,
            // which is 55.
            setResult(1);
            setResult(55);
        }else if(url.contains("api/user/edit_local_addr.html")){
            showToast(this.getString(R.string.s_save_success));
            // regionText was stored by onAreaSelected before the request was sent.
            tvRegion.setText(regionText);
        }else if(url.contains("api/user/edit_gender.html")){
            showToast(this.getString(R.string.s_save_success));
            setResult(1);
            setResult(55);
            // Reloading fetches the saved gender from the server and refreshes tvSex and the
            // gender field.
            loadUserInfo();
        }else if(url.contains("sns/oauth2/access_token")){
            // The access_token response is not used directly. Its refresh_token starts the next
            // request.
            refreshWxAccessToken((WxAccessTokenVo) vo);
        }else if(url.contains("sns/oauth2/refresh_token")){
            requestWxUserInfo((WxRefreshTokenVo) vo);
        }else if(url.contains("sns/userinfo")){
            this.wxUserInfo= (WxUserInfoVo) vo;
            bindWechatInfo();
        }else if(url.contains("api/user/set_info_from_wechat.html")){
            // wxUserInfo was stored by the sns/userinfo step. Here it updates the screen, the
            // local userInfo and the app-wide member.
            tvNickname.setText(wxUserInfo.nickname);
            userInfo.nick_name=wxUserInfo.nickname;
            userInfo.header_image=wxUserInfo.headimgurl;
            ImageLoader.loadImageWithDefault(mActivity,ivHead,userInfo.header_image,R.mipmap.default_avatar_comment);
            MemberVo member=WrapperApplication.getMember();
            member.header_image=wxUserInfo.headimgurl;
            member.nick_name=wxUserInfo.nickname;
            WrapperApplication.setMember(member);
            setResult(55);
        }
    }

    private void showUserInfo() {
        ImageLoader.loadImageWithDefault(mActivity,ivHead,userInfo.header_image,TextData.getImageHead());

        tvNickname.setText(userInfo.nick_name);
        tvAppId.setText(userInfo.app_number);
        // Maps 0 to secret and 1 to male. Any other value is shown as female.
        tvSex.setText(userInfo.gender==0?getString(R.string.s_secret):userInfo.gender==1?getString(R.string.s_male):getString(R.string.s_female));
        tvSignature.setText(userInfo.autograph);
        // Province and city are joined by one space.
        tvRegion.setText(String.format("%1$s %2$s",userInfo.province,userInfo.city));

        // Copied so that the gender dialog opens on the saved value.
        gender=userInfo.gender;
    }

    @Subscribe
    public void onWxEvent(ValueHolder valueHolder) {
        requestWxAccessToken(valueHolder.text);
    }

    /**
     * Exchanges the authorization code for tokens, sending the app id, the app secret and
     * grant_type authorization_code.
     */
    private void requestWxAccessToken(String code) {
        presenter.postData("sns/oauth2/access_token",
                new ParamsBuilder()
                        .put("appid",AppConfig.wechatAppId)
                        .put("secret",AppConfig.wechatAppSecret)
                        .put("code",code)
                        .put("grant_type","authorization_code")
                        .build(),
                WxAccessTokenVo.class);
    }

    /**
     * 用 refresh_token 刷新 access token
     * @param accessTokenVo
     */
    private void refreshWxAccessToken(WxAccessTokenVo accessTokenVo) {
        // Uses the refresh_token from the access_token response. The WxRefreshTokenVo it returns
        // provides the access_token and openid for requestWxUserInfo.
        presenter.postData("sns/oauth2/refresh_token",
                new ParamsBuilder().put("appid", AppConfig.wechatAppId).put("grant_type", "refresh_token").put("refresh_token", accessTokenVo.refresh_token).build(),
                WxRefreshTokenVo.class);
    }

    /**
     * Both access_token and openid come from the refresh response handled in showContentView.
     */
    private void requestWxUserInfo(WxRefreshTokenVo refreshTokenVo) {
        presenter.postData("sns/userinfo",
                new ParamsBuilder().put("appid",AppConfig.wechatAppId).put("access_token",refreshTokenVo.access_token).put("openid",refreshTokenVo.openid).build(),
                WxUserInfoVo.class);
    }
    /**
     * If the WeChat profile has no avatar URL or no nickname, the chain stops here with no request
     * and no message.
     */
    private void bindWechatInfo() {
        if(TextUtils.isEmpty(wxUserInfo.headimgurl)||TextUtils.isEmpty(wxUserInfo.nickname)){
            return;
        }
        presenter.postData("api/user/set_info_from_wechat.html",
                new CategoryRequest().build(), new ParamsBuilder().put("header_image",wxUserInfo.headimgurl).put("nick_name",wxUserInfo.nickname).build(), BaseVo.class);
    }

    /**
     * Expects at least two entries, province then city. onAreaSelected checks the length before
     * calling this.
     */
    private void saveLocalAddress(String[] addressStr) {
        presenter.postData("api/user/edit_local_addr.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().put("province", addressStr[0]).put("city", addressStr[1]).build(),
                BaseVo.class);
    }

    /**
     * The gender is sent as the decimal string of the list index, for example "2" for female.
     */
    private void saveGender(String gender) {
        presenter.postData("api/user/edit_gender.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults().put("gender", gender).build(),
                BaseVo.class);
    }

    private void showGenderDialog() {
        List<String> list=new ArrayList<>();
        list.add(getString(R.string.s_secret));
        list.add(getString(R.string.s_male));
        list.add(getString(R.string.s_female));

        // The current gender is passed as the starting position. Selections come back through
        // onItemSelected.
        DialogFragment dialogFragment = WheelViewDialog.newInstance(this,SelectedAreaDialog.TYPE_CITY,list,gender);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialogFragment.show(getSupportFragmentManager(), PersonalInformationActivity.class.getSimpleName());
    }

    @Override
    public void onItemSelected(String itemStr, int position) {
        // The local value changes before the server confirms it. After a successful save,
        // loadUserInfo overwrites it with the server's value.
        gender=position;
        saveGender(String.valueOf(position));
    }

    @Override
    public void onAreaSelected(String[] addressStr, String address) {
        regionText=address;
        // A selection with fewer than two parts, such as a province alone, shows a reselect
        // message and sends nothing. regionText has still been overwritten.
        if(addressStr.length<2){
            showToast(getString(R.string.s_please_reselect));
        }else {
            saveLocalAddress(addressStr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the app number, nickname and signature editors. Any result
        // code reloads the profile and sets result 1.
        if(requestCode==2){
            setResult(1);
            loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that initView registered, before the superclass tears down the
        // activity.
        unregisterReceiver(wxRefreshReceiver);
        super.onDestroy();
    }

    /**
     * Static accessor the anonymous receiver uses to reach this activity's wxApi.
     */
    public static IWXAPI getWxApi(PersonalInformationActivity activity) {
        return activity.wxApi;
    }
}
