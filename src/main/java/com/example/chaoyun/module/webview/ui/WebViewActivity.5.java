package com.example.chaoyun.module.webview.ui;

import app.core.ApiEndpoints;
import app.core.LocationCache;
import base.app.core.permission.PermissionHelper;
import base.app.core.util.BaseParams;
import base.app.core.util.ParamsBuilder;
import base.app.core.util.PermissionUtils;
import base.app.core.util.ViewRadiusHelper;
import base.net.core.RequestFactory;
import base.wrapper.core.image.loader.ImageLoader;
import base.wrapper.core.util.ImageSaver;
import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.vo.MemberVo;
import com.example.chaoyun.module.webview.ShareDialog;
import com.example.chaoyun.module.webview.vo.AuthCodeVo;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.example.chaoyun.module.webview.vo.FavoritesVo;
import com.example.chaoyun.module.webview.vo.SchemeVo;
import com.example.chaoyun.module.webview.vo.ShareDataVo;
import com.example.chaoyun.module.webview.vo.ShareVo;
import com.example.chaoyun.module.webview.vo.WebViewVo;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebViewActivity extends WrapperMvpActivity<CommonPresenter>
        implements  ShareDialog.OnShareSelectListener, PermissionHelper.Callback, PermissionUtils.Callback, TencentLocationListener, LocationSource {
    public static final String saveImageListKey = "saveImageList";
    public WebViewVo webViewVo;
    public WebViewVo callbackData;
    public AgentWeb agentWeb;
    public SchemeVo schemeVo;
    public ShareDataVo shareData;
    public BaseDialog progressDialog;

    public static AlertDialog permissionDialog;
    public static AlertDialog hintDialog;
    public static AlertDialog noticeDialog;

    public static final String OPEN_MINI_PROGRAM="openMiniProgram";
    public int bannerAd;
    public UnifiedBannerView bannerView;//banner广告
    public UnifiedInterstitialAD interstitialAd;//插屏广告
    public boolean adLoaded;
    public WebParameterVo webParameter;
    @BindView(R.id.bannerContainer_web)
    public ViewGroup bannerContainer_web;
    public SupportMapFragment mapFragment;
    public int tickCount;
    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    public boolean pageLoaded = false;
    public boolean firstResume = true;
    public String imageUrl = "";
    public int loadCount = 0;
    public int selectedIndex = -1;
    /**
     * adIndex, adPosition and adAppKey together override the configured banner. loadBannerAd uses
     * them only when adIndex is nonzero, adPosition is not -1 and adAppKey is non-empty.
     */
    public int adIndex = 0;
    public int adPosition = -1;
    public String adAppKey = "";

    //sdk获取授权码
    private void handleAuthResult(AuthCodeVo result) {
        // show_confirm 0 means no user confirmation is needed, so the result goes straight back to
        // the page. Any other value opens the consent dialog.
        if (result.show_confirm == 0) {
            String res = new Gson().toJson(result);
            // res is already JSON, and jsString quotes it again, so the page's AppSdk handler
            // receives the auth result as a JSON string, not as an object.
            agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,%3$s)", jsString(webViewVo.callback), jsString(webViewVo.value.callback_name), jsString(res)));
        } else {
            // The dialog is delayed by 500 ms and skipped if the activity is finishing, so it is
            // never shown on a window that is closing.
            if (!isFinishing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("zhbxc",(WebViewActivity.isMainThread()+"1"));
                        WebViewActivity.openAuthDialog(WebViewActivity.this, result);
                    }
                }, 500);
            }
        }
    }
    private void showAuthDialog(AuthCodeVo authCode) {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_auth_code;
            }

            @Override
            public void help(ViewHelper2 helper) {
                ImageView iv_auth_image = helper.findView(R.id.iv_auth_image);
                ImageLoader.display(WebViewActivity.contextForAuthImage(WebViewActivity.this),iv_auth_image, authCode.platform_picture);
                helper.setText(R.id.tv_auth_name, authCode.platform_name);
                helper.setText(R.id.tv_user_id, String.format(WebViewActivity.this.getString(R.string.s_personal_information_),WebViewActivity.this.getString(R.string.app_name)));
                MemberVo memberVo = WrapperApplication.getMember();
                if (memberVo != null){
                    SelectableRoundedImageView iv_auth_head = helper.findView(R.id.iv_auth_head);
                    ImageLoader.display(WebViewActivity.contextForAuthHead(WebViewActivity.this),iv_auth_head,memberVo.header_image);
                    ViewRadiusHelper.setRadius(iv_auth_head, 4);
                    helper.setText(R.id.tv_user_name, memberVo.nick_name);
                }
                helper.setOnClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_auth_cancel:
                                // Cancelling steps back in the web history if possible, and
                                // otherwise leaves this screen.
                                if (WebViewActivity.getAgentWeb(WebViewActivity.this).getWebCreator().getWebView().canGoBack()) {
                                    WebViewActivity.getAgentWeb(WebViewActivity.this).getWebCreator().getWebView().goBack();
                                } else {
                                    WebViewActivity.this.onBackPressedSupport();
                                }
                                dismiss();
                                break;
                            case R.id.tv_auth_allow:
                                String callback = new Gson().toJson(authCode);
                                WebViewActivity.dispatchJsCallback(WebViewActivity.this, WebViewActivity.getWebViewVo(WebViewActivity.this).callback, WebViewActivity.getWebViewVo(WebViewActivity.this).value.callback_name, callback);
                                WebViewActivity.getAgentWeb(WebViewActivity.this).getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,%3$s)", jsString(WebViewActivity.getWebViewVo(WebViewActivity.this).callback), jsString(WebViewActivity.getWebViewVo(WebViewActivity.this).value.callback_name), jsString(callback)));
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_auth_cancel, R.id.tv_auth_allow);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                // -1 and -2 equal the platform MATCH_PARENT and WRAP_CONTENT values: a full-width
                // sheet at the bottom, as tall as its content.
                setDialogParams(dialog, -1, -2, Gravity.BOTTOM);
            }
        }.show();
    }

    public Timer timer;
    public TimerTask timerTask;

    private void loadLocation() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();

        // handleLocationResult runs only after both cached coordinates have been read into the
        // fields.
        handleLocationResult();
    }

    public double latitude = 0;
    public double longitude = 0;

    /**
     * Copies the OkHttp cookies for baseUrl into the WebView cookie store so the page shares the
     * app's login. Only name=value is copied, so domain, path and expiry are dropped and every
     * cookie is set under baseUrl.
     */
    private void syncCookies() {
        try {
            List<Cookie> cookies = RequestFactory.getInstance().getClient().getCookieJar().loadForRequest(HttpUrl.parse(ApiEndpoints.baseUrl));
            // CookieSyncManager has to be created before CookieManager is used on older Android
            // versions.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies are removed before the copy so that ones from an earlier session are
            // not kept alongside the new ones.
            cookieManager.removeSessionCookie();
            for (Cookie cookie : cookies) {
                AgentWebConfig.syncCookie(ApiEndpoints.baseUrl, String.format("%s=%s", cookie.name(), cookie.value()));
            }
        } catch (Exception e) {
        }
    }

    private void callJsResult(String jsF, String jsK, String status) {
        if (agentWeb != null) {
            if (agentWeb.getJsAccessEntrace() != null) {
                // status goes into the script exactly as given, without quoting, so callers must
                // pass a valid JS expression such as a number. Nothing runs if the AgentWeb or its
                // JS entry point is not ready yet.
                agentWeb.getJsAccessEntrace().quickCallJs(String.format("AppSdk[%1$s](%2$s,{status:%3$s})", jsString(jsF), jsString(jsK), status));
            }
        }
    }

    /**
     * Gson turns the value into a quoted and escaped JS string literal, so page data can be placed
     * inside generated script without breaking its syntax. A null value becomes the bare token
     * null.
     */
    private static String jsString(String value) {
        return new Gson().toJson(value);
    }
    private void showInterstitialAd() {
        // The ad is shown only when it reports itself as valid. Otherwise the call does nothing.
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.show();
        }

    }

    private void loadBannerAd() {
        // If any override value is unset, the configured platform is used. Otherwise adIndex is
        // treated as the platform number.
        if (adIndex == 0 || adPosition == -1 || TextUtils.isEmpty(adAppKey)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerContainer_web.setVisibility(View.VISIBLE);
                    bannerContainer_web.removeAllViews();
                    String ad_app_qb_key = WebViewActivity.getConfigs(WebViewActivity.this).ad_app_qb_key;
                    int out_ad_platform = WebViewActivity.getConfigs(WebViewActivity.this).out_ad_platform;
                    switch (out_ad_platform) {
                        case 1:
                            // A new banner view is created on every call. Because this already
                            // runs on the UI thread, the nested runOnUiThread adds the view right
                            // away, before loadAD.
                            WebViewActivity.setBannerView(WebViewActivity.this, null);
                            if (WebViewActivity.getBannerView(WebViewActivity.this) == null) {
                                WebViewActivity.setBannerView(WebViewActivity.this, createBannerView(ad_app_qb_key));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerContainer_web.addView(WebViewActivity.getBannerView(WebViewActivity.this), WebViewActivity.getAdLayoutParams(WebViewActivity.this));
                                    }
                                });
                            }
                            WebViewActivity.getBannerView(WebViewActivity.this).loadAD();

                            break;
                        case 3:
                            // Platform 3 hands off to the first extra config whose platform
                            // differs from the main one. If no such entry exists, nothing loads
                            // and the container stays visible but empty.
                            if (WebViewActivity.getConfigs(WebViewActivity.this) != null && WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext != null) {
                                for(int i=0; i<WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext.size(); i++){
                                    ConfigsVo.AdconfigExtDTO ad = WebViewActivity.getConfigs(WebViewActivity.this).adconfig_ext.get(i);
                                    int platform = ad.out_ad_platform;
                                    if(platform != WebViewActivity.getConfigs(WebViewActivity.this).out_ad_platform){
                                        WebViewActivity.dispatchAction(WebViewActivity.this, platform, ad.ad_app_qb_key);
                                        return;
                                    }
                                }
                            }

                            break;
                        case 4:
                            WebViewActivity.loadExpressBannerFor(WebViewActivity.this, bannerContainer_web, ad_app_qb_key,20,3);
                            break;
                    }
                }

            });
        } else {
            loadBannerAd(adIndex, adAppKey);
        }
    }

    /**
     * Views are touched directly, so this must be called on the UI thread. An unlisted platform
     * leaves the container empty.
     */
    private void loadBannerAd(int out_ad_platform, String ad_app_qb_key) {
        bannerContainer_web.removeAllViews();
            switch (out_ad_platform) {
                case 1:
                    bannerView = null;
                    if (bannerView == null) {
                        bannerView=createBannerView(ad_app_qb_key);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerContainer_web.addView(WebViewActivity.getBannerView(WebViewActivity.this), WebViewActivity.getAdLayoutParams(WebViewActivity.this));
                            }
                        });
                    }
                    bannerView.loadAD();
                    break;
                case 3:
                        // With an explicit platform, 3 loads nothing here. The fallback to the
                        // extra configs only happens in the configured path.
                        break;
                case 4:
                    loadExpressBanner(bannerContainer_web, ad_app_qb_key,20,3);
                    break;
            }

    }

    // Saves the current page as a favorite, asking for a name unless it is a collection
    private void addFavorite(ShareVo shareVo) {
        // A collection is saved with only the platform number and URL, and no title.
        if (shareVo.isCollection) {
            ((CommonPresenter) presenter).postData("api/outer_favorite/add_one.html", new BaseParams().build(),
                    new ParamsBuilder().put("platform_num", webParameter.platform_num).put("url", shareData.url).build(),
                    FavoritesVo.class);
        } else {
            new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    EditText et_fill_in_link = helper.findView(R.id.et_fill_in_link);
                    // The name field is prefilled with the page title when there is one.
                    if (!TextUtils.isEmpty(tvTitleCenter.getText().toString())) {
                        et_fill_in_link.setText(tvTitleCenter.getText().toString());
                    }
                    helper.setOnClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.iv_close) {
                                dismiss();
                            } else if (view.getId() == R.id.tv_save_link_name) {
                                String title = et_fill_in_link.getText().toString();
                                // An empty name is rejected with a toast, and the dialog stays
                                // open for another try.
                                if (TextUtils.isEmpty(title)) {
                                    WebViewActivity.showToast(WebViewActivity.this, WebViewActivity.this.getString(R.string.s_name_link));
                                    return;
                                }
                                ((CommonPresenter) WebViewActivity.presenterOf(WebViewActivity.this)).postData("api/outer_favorite/add_one.html", new BaseParams().build(),
                                        new ParamsBuilder().put("platform_num", WebViewActivity.getWebParameter(WebViewActivity.this).platform_num)
                                                .put("title", title)
                                                .put("url", WebViewActivity.getShareData(WebViewActivity.this).url).build(),
                                        FavoritesVo.class);
                                dismiss();
                            }
                        }
                    }, R.id.iv_close, R.id.tv_save_link_name);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, ScreenAdapter.scaleWidth(620), ScreenAdapter.scaleHeight(460), Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_fill_in_link_name;
                }
            }.show();
        }
    }

    // Points the user to the app's system settings when a permission was refused
    private void showPermissionSettingsDialog(int requestCode, String message) {
        // The dialog is static, so it is shared by every instance. Any earlier one is cancelled
        // first so that only one is on screen.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("package:" + WebViewActivity.this.getPackageName());
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                        WebViewActivity.this.startActivity(intent);
                        WebViewActivity.getPermissionDialog().cancel();
                        // Only request code 36 records that settings were opened, or reports the
                        // denial. Other codes just close the dialog.
                        if (requestCode == 36) {
                            WebViewActivity.setOpenedSettings(WebViewActivity.this, true);
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebViewActivity.getPermissionDialog().cancel();
                        if (requestCode == 36) {
                            WebViewActivity.onPermissionDenied(WebViewActivity.this);
                        }
                    }
                }).create();
        // Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
        // is built but not shown then.
        if (!isFinishing()) {
            permissionDialog.show();
        }
    }

    private void showSaveImageDialog() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id = view.getId();
                            if (id == R.id.tv_cancel) {
                                dismiss();
                            } else if (id == R.id.tv_save_img) {
                                // Downloading and saving run off the UI thread. The dialog closes
                                // at once, without waiting for the save to finish.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // remote images are downloaded, anything else is decoded from the string itself
                                        if (WebViewActivity.getImageUrl(WebViewActivity.this).startsWith("http")) {
                                            ImageSaver.save(ImageSaver.download(WebViewActivity.getImageUrl(WebViewActivity.this)));
                                        } else {
                                            ImageSaver.save(ImageSaver.decode(WebViewActivity.getImageUrl(WebViewActivity.this)));
                                        }
                                    }
                                }.start();
                                dismiss();
                            }
                        }
                    }, R.id.tv_save_img, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    // This dialog cannot be dismissed with back or an outside touch. Only its two
                    // buttons close it.
                    dialog.setCancelable(false);
                    setDialogParams(dialog, -1, -2, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_loading;
                }
            };
        }
        progressDialog.show();
    }

    private void showRedEnvelopeDialog(ClickRedEnvelopesVo redEnvelope) {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                ImageLoader.display(WebViewActivity.contextForRedEnvelope(WebViewActivity.this),
                        (ImageView) helper.findView(R.id.con_red_envelope), redEnvelope.header_image);
                SelectableRoundedImageView iv_con_bg = helper.findView(R.id.iv_con_bg);
                helper.setText(R.id.tv_con_red_user, redEnvelope.nick_name);
                helper.setText(R.id.tv_con_red_type, redEnvelope.brief);
                ((ImageView) helper.findView(R.id.iv_con_close))
                        .setImageResource(redEnvelope.hb_type == 0 ? R.mipmap.clos_green : R.mipmap.clos_yellow);
                // hb_type 0 picks the green close icon and the first unit label. Every nonzero
                // value is treated as the other type.
                if (redEnvelope.hb_type == 0) {
                    helper.setVisible(R.id.iv_con_danwei, true);
                    helper.setVisible(R.id.iv_danwei_yuan, false);
                } else {
                    helper.setVisible(R.id.iv_con_danwei, false);
                    helper.setVisible(R.id.iv_danwei_yuan, true);
                }
                // next_page must not be null, because switching on a null String throws
                // NullPointerException. Any other unknown value leaves the layout's default
                // visibility.
                switch (redEnvelope.next_page) {
                    case "open_hb":
                        iv_con_bg.setImageResource(redEnvelope.hb_type == 0 ? R.mipmap.open_q : R.mipmap.open_red);
                        helper.setVisible(R.id.tv_con_open_red, true);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "no_hb":
                        iv_con_bg.setImageResource(redEnvelope.hb_type != 0 ? R.mipmap.guoqi : R.mipmap.green1);
                        helper.setVisible(R.id.tv_con_red_des, true);
                        break;
                    case "already_open":
                        iv_con_bg.setImageResource(redEnvelope.hb_type != 0 ? R.mipmap.guoqi : R.mipmap.green1);
                        helper.setVisible(R.id.ll_con_openg_red, true);
                        helper.setText(R.id.tv_con_re_amount, redEnvelope.money);
                        break;
                }
                helper.setOnClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.iv_con_close) {
                            dismiss();
                        } else if (id == R.id.ll_con_collection_details) {
                            dismiss();
                        } else if (id == R.id.tv_con_open_red) {
                            WebViewActivity.openRedEnvelope(WebViewActivity.this);
                            dismiss();
                        }
                    }
                }, R.id.tv_con_open_red, R.id.ll_con_collection_details, R.id.iv_con_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ScreenAdapter.scaleWidth(610), -2, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_open_consulting_red_envelope;
            }
        }.show();
    }

}
