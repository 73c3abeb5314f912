/*
 * Shows the wallet screen: a header with balance and recharge, withdraw, QR and change shortcuts,
 * a list of blockchain wallets, and an optional banner ad above them. initView gates and loads the
 * banner from the shared configs and MMKV counters, builds the header and list adapter, and wires
 * the item clicks. loadData and onRefresh post two requests through the presenter, and
 * showContentView routes each reply by URL to updateWalletSwitches or showWalletList. Opening a
 * wallet goes through a storage-permission check with request code 40, then openWallet, then a
 * private-key backup screen. Screens started with request code 1 trigger a refresh and, after a
 * recharge, an optional success dialog.
 */
package com.example.chaoyun.module.me.ui.wallet;

import com.baidu.mobads.sdk.api.AdViewListener;
import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import com.example.chaoyun.util.MoneyFormatter;
import app.permission.PermissionRequester;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.util.date.DateUtils;
import app.core.AppConfig;
import app.core.UiUtils;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.mobads.sdk.api.ActionBarColorTheme;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AppActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.WalletAdapter;
import com.example.chaoyun.module.me.ui.QrCollectionActivity;
import com.example.chaoyun.module.me.vo.ChangeMoneyVo;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.mmkv.MMKV;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the permission callback that
 * PermissionUtils.checkPermissions calls back into with request code 40.
 */
public class WalletActivityV2 extends WrapperStatusActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, PermissionUtils.PermissionCallback {
    @BindView(R.id.bannerContainer)
    ViewGroup bannerContainer;
    @BindView(R.id.mNestedRefreshLayout)
    NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created once by createBannerView and reused by later loads; destroyed and nulled in
     * onDestroy.
     */
    private UnifiedBannerView bannerAdView;
    /**
     * Holds the most recent AdView so that loadBaiduBanner can destroy it before building a new
     * one, and so that onDestroy can release it.
     */
    private AdView baiduAdView;
    /**
     * Snapshot of WrapperApplication.getConfigs() taken in initView; the banner methods read it
     * and assume it is non-null.
     */
    private ConfigsVo configs;
    /**
     * Platform value of the fallback entry loaded most recently by switchToNextAdConfig; it is
     * only written and logged.
     */
    private int adShowType = 0;
    /**
     * Index in configs.adconfig_ext of the last fallback tried; -1 means none yet, so index 0 is
     * still eligible, and each failure can only move forward.
     */
    private int adShowPosition = -1;
    /**
     * Static, so a dialog from an earlier instance is still reachable and gets cancelled before a
     * new one replaces it.
     */
    private static AlertDialog settingsDialog;
    /**
     * Set to 1 when recharge is opened; onActivityResult resets it to 0 only after the success
     * dialog has been shown.
     */
    private int pendingAction;

    private LinearLayout topUpLayout;
    private RelativeLayout changeLayout;
    private TextView topUpText;
    private TextView withdrawalText;
    private TextView walletMoneyText;
    private ImageView qrWalletView;
    /**
     * qianbao_id of the row whose open button was tapped; openWallet posts it, and the open-wallet
     * reply passes it on to PrivateKeyBackupActivity.
     */
    private String walletId;
    private MMKV kvStore;
    private boolean walletOpening;
    /**
     * Placeholder inflated on each loadBaiduBanner call and added to the container only when that
     * AdView fails.
     */
    private View noAdView;
    private WalletAdapter walletAdapter;
    private WalletVo walletInfo;
    private ChangeMoneyVo changeMoneyInfo;

    /**
     * Inflates R.layout.wallet_top as the list header and stores its views in fields, so
     * updateWalletSwitches only works after this has run in initView.
     */
    private View createTopHeaderView() {
        return getHelperView(mRecyclerView, R.layout.wallet_top, new DialogHelper() {
            @Override
            public void help(final ViewHelper2 helper) {

                changeLayout = helper.getView(R.id.ll_change);
                topUpText = helper.getView(R.id.tv_top_up);
                withdrawalText = helper.getView(R.id.tv_withdrawal);
                walletMoneyText = helper.getView(R.id.tv_wallet_money);
                topUpLayout = helper.getView(R.id.ll_top_up);
                qrWalletView = helper.getView(R.id.iv_qr_wallet);

                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_top_up:
                                // Marks that the result coming back is from recharge, so
                                // onActivityResult may show the top-up success dialog.
                                pendingAction = 1;
                                // Recharge, withdrawal and hosting all use request code 1;
                                // onActivityResult does not check the code and refreshes after any
                                // of them.
                                startActivityForResult(RechargeActivity.createIntent(mActivity), 1);
                                break;
                            case R.id.tv_withdrawal:
                                startActivityForResult(WithdrawalActivity.createIntent(mActivity), 1);
                                break;
                            case R.id.iv_qr_wallet:
                                startActivity(QrCollectionActivity.getIntent(mActivity,"3"));
                                break;
                            case R.id.ll_change:
                                startActivity(ChangeDetailsActivity.newIntent(mActivity));
                                break;
                            default:
                                break;
                        }
                    }
                }, R.id.ll_change, R.id.tv_top_up, R.id.tv_withdrawal, R.id.iv_qr_wallet);
            }
        });
    }

    /**
     * Full screen width with height width/6.4; for example a 1080-px-wide display gives 1080/6.4 =
     * 168.75, rounded to 169 px.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
    }

    /**
     * Callbacks for the UnifiedBannerView; only onADClosed and onNoAD change state, and the others
     * just log.
     */
    private UnifiedBannerADListener createBannerListener(final ViewGroup container) {
        return new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {

                logMessage("Banner广告 onNoAD");
            }

            @Override
            public void onADExposure() {

                logMessage("Banner广告 onNoAD");
            }

            @Override
            public void onADClosed() {
                logMessage("Banner广告 onNoAD");
                container.setVisibility(View.VISIBLE);
                // Stores the close time in ms; initView compares it with ad_app_qb_next_time
                // seconds and checks it is today before loading again.
                kvStore.encode("ad_app_qb_next_time", System.currentTimeMillis());
                // A daily limit of 0 means unlimited, so the counter stays at 0; otherwise each
                // close adds one, for example 2 becomes 3, and initView stops loading once it
                // reaches the limit.
                if (configs.ad_app_qb_one_day_times == 0) {
                    kvStore.encode("ad_app_qb_one_day_times", 0);
                } else {
                    int receiptTimes = kvStore.decodeInt("ad_app_qb_one_day_times");
                    kvStore.encode("ad_app_qb_one_day_times", ++receiptTimes);
                }
            }

            @Override
            public void onADClicked() {
                logMessage("Banner广告 onADClicked");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {

                logMessage("Banner广告 onNoAD");
                // A failed load moves on to the next eligible entry in adconfig_ext instead of
                // retrying the same key.
                switchToNextAdConfig();
            }
        };
    }

    /**
     * One-button prompt whose text says the top-up succeeded; it is shown from onActivityResult
     * when the deferred_receipt flag is set.
     */
    private void showTopUpSuccessDialog() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 ViewHelper) {
                ViewHelper.setText(R.id.tv_prompt_title, getString(R.string.s_top_up_success));
                ViewHelper.setText(R.id.tv_prompt_content, getString(R.string.s_account_time));
                ViewHelper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                // Sizes come from DimenUtils scaling a 620 by 320 design size, centred on screen.
                setDialogParams(dialog,
                        DimenUtils.scaleWidth(620),
                        DimenUtils.scaleHeight(320),
                        Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v3;
            }
        }.show();
    }

    /**
     * Chooses the banner source by configs.out_ad_platform: 1 loads a UnifiedBannerView with
     * ad_app_qb_key, 4 loads an AdView, and 3 delegates to an adconfig_ext entry; any other value
     * loads nothing.
     */
    private void loadBannerFromConfig() {
        String ad_app_qb_key = configs.ad_app_qb_key;
        if (configs.out_ad_platform == 1) {
            if (bannerAdView == null) {
                bannerAdView = createBannerView(ad_app_qb_key);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerAdView, createBannerLayoutParams());
            }
            bannerAdView.loadAD();
        } else if (configs.out_ad_platform == 3) {
            // Loads the first entry whose platform differs from 3 and stops there; with an empty
            // list nothing loads, and adShowPosition is not updated here.
            for (int i = 0; i < configs.adconfig_ext.size(); i++) {
                ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
                if (adconfigExtDTO.out_ad_platform != configs.out_ad_platform) {
                    loadBannerAd(adconfigExtDTO.out_ad_platform, adconfigExtDTO.ad_app_qb_key);
                    return;
                }
            }
        } else if (configs.out_ad_platform == 4) {
            loadBaiduBanner(bannerContainer, ad_app_qb_key, 20, 3);
        }
    }

    /**
     * Loads a single ad_key on platform 4 or 1; any other platform value is ignored, so a fallback
     * entry with an unknown platform shows nothing.
     */
    private void loadBannerAd(int out_ad_platform, String ad_key) {
        if (out_ad_platform == 4) {
            loadBaiduBanner(bannerContainer, ad_key, 20, 3);
        } else if (out_ad_platform == 1) {
            if (bannerAdView == null) {
                bannerAdView = createBannerView(ad_key);
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerAdView, createBannerLayoutParams());
            }
            bannerAdView.loadAD();
        }
    }

    /**
     * Finds the first adconfig_ext entry after adShowPosition whose platform is neither the main
     * one nor 3. For example, with main platform 1 and entries [1, 4, 1], the first failure loads
     * index 1 (platform 4); a second failure skips index 2 because it matches the main platform,
     * so nothing further is tried.
     */
    public void switchToNextAdConfig() {
        for (int i = 0; i < configs.adconfig_ext.size(); i++) {
            ConfigsVo.AdconfigExtDTO adconfigExtDTO = configs.adconfig_ext.get(i);
            int out_ad_platform = adconfigExtDTO.out_ad_platform;
            int key = configs.out_ad_platform;
            // Skips entries on the main platform, which already failed, and entries with value 3,
            // which only points back into this list.
            if (out_ad_platform != key && out_ad_platform != 3) {
                if (i > adShowPosition) {
                    adShowPosition = i;
                    adShowType = out_ad_platform;
                    loadBannerAd(out_ad_platform, adconfigExtDTO.ad_app_qb_key);
                    logMessage("切换广告Banner" + "showAdType" + adShowType + "  " + "showAdPosition" + adShowPosition);
                    break;
                }
            }
        }
    }

    /**
     * Builds the view only when none exists, bound to bannerContainer's listener; setRefresh(30)
     * is applied on every call, including reuse.
     */
    public UnifiedBannerView createBannerView(String posId) {
        if (bannerAdView == null) {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            bannerAdView = new UnifiedBannerView(mActivity, posId, createBannerListener(bannerContainer));
            bannerAdView.setLoadAdParams(UiUtils.buildLoadAdParams("banner"));
        }
        bannerAdView.setRefresh(30);
        return bannerAdView;
    }

    /**
     * Each call destroys the previous AdView and adds a new one at the top of the container, so
     * the container is assumed to be a RelativeLayout because the layout params are RelativeLayout
     * ones.
     */
    private void loadBaiduBanner(final ViewGroup container, String adPlaceId, int widthRatio, int heightRatio) {
        AppActivity.setActionBarColorTheme(ActionBarColorTheme.ACTION_BAR_BLUE_THEME);
        // Inflated fresh here so that a failure adds a view with no existing parent.
        noAdView = getLayoutInflater().inflate(R.layout.no_ad_view, null);
        if (baiduAdView != null) {
            baiduAdView.destroy();
        }
        AdView mAdView = new AdView(this, adPlaceId);
        baiduAdView = mAdView;
        // 设置监听器
        mAdView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                logMessage("百度广告Banner 横幅广告 onAdReady " + adView);

            }

            @Override
            public void onAdShow(JSONObject info) {
                // 广告已经渲染出来
                logMessage("百度广告Banner 横幅广告 onAdShow " + info.toString());
            }

            @Override
            public void onAdClick(JSONObject info) {
                // 广告已经被点击
                logMessage("百度广告Banner 横幅广告 onAdClick ");
            }

            @Override
            public void onAdClose(JSONObject json) {
                // 广告被用户关闭
                logMessage("百度广告Banner 横幅广告 onAdClose");
            }

            @Override
            public void onAdFailed(String reason) {
                // 广告加载/渲染失败
                logMessage("百度广告Banner 横幅广告 onAdFailed " + reason);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Shows the placeholder centred in the container, then tries the next fallback
                // config.
                container.addView(noAdView, layoutParams);
                switchToNextAdConfig();
            }

            @Override
            public void onAdSwitch() {
                logMessage("百度广告Banner 横幅广告 onAdSwitch");
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Uses the shorter screen side so the width is the same in landscape; for example
        // 1080x2340 gives 1080 and a height of 3*1080/20 = 162 px.
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        int height = heightRatio * screenWidth / widthRatio;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth,
                height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(mAdView, layoutParams);
    }

    /**
     * All ad diagnostics go to logcat at info level under one tag with a "msg==" prefix.
     */
    private void logMessage(String msg) {
        Log.i("zhbzja", "msg==" + msg);
    }

    /**
     * Applies the settings reply: it always sets the balance, and only touches visibility when
     * setting is non-null. A flag equal to 1 shows its view and any other value hides it.
     */
    private void updateWalletSwitches() {
        ChangeMoneyVo.SettingBean settingBean = changeMoneyInfo.setting;
        walletMoneyText.setText(MoneyFormatter.format(changeMoneyInfo.balance));

        Log.i("zhbchange",""+(settingBean != null ? settingBean.wallet_switch : null));
        if (settingBean != null) {
            changeLayout.setVisibility(settingBean.wallet_switch == 1 ? View.VISIBLE : View.GONE);
            topUpText.setVisibility(settingBean.wallet_recharge_fun == 1 ? View.VISIBLE : View.GONE);
            withdrawalText.setVisibility(settingBean.wallet_withdraw_fun == 1 ? View.VISIBLE : View.GONE);
            qrWalletView.setVisibility(settingBean.wallet_qrcode_state == 1 ? View.VISIBLE : View.GONE);
            // The whole top-up row is hidden only when both recharge and withdraw are 0; nothing
            // in this class makes it visible again.
            if (settingBean.wallet_recharge_fun == 0 && settingBean.wallet_withdraw_fun == 0) {
                topUpLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog flag is applied to the shared presenter before posting, so it also affects
     * requestWalletInfo if that is posted next.
     */
    private void requestChangeSettings(boolean dialog) {
        presenter.setNeedDialog(dialog);
        presenter.postData("api/user_money/get_user_money_wallet_setting.html", new CategoryRequest().build(), new ParamsBuilder().build(), ChangeMoneyVo.class);
    }

    private void requestWalletInfo() {
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html", new CategoryRequest().build(), new ParamsBuilder().build(), WalletVo.class);
    }

    /**
     * Plain explicit intent; the screen reads no extras.
     */
    public static Intent intentFor(Context context) {
        return new Intent(context, WalletActivityV2.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_wallet_v2;
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_wallet));
        mNestedRefreshLayout.setOnRefreshListener(this);
        // The same MMKV instance holds the ad counters, the deferred_receipt flag and the
        // storage-denial markers.
        kvStore = WrapperApplication.getDefaultMmkv();
//        初始化banner  普通广告
        configs = WrapperApplication.getConfigs();
        // The banner loads at most once here: when the stored close time is not today, both
        // counters are reset and it loads at once; otherwise it loads only after
        // ad_app_qb_next_time seconds since the last close and while the daily count is under the
        // limit.
        if (configs.ad_app_qb_status==1) {
            if (DateUtils.isToday(kvStore.decodeLong("ad_app_qb_next_time"))) {
                if (configs.ad_app_qb_one_day_times != 0) {
                    int receiptTimes = kvStore.decodeInt("ad_app_qb_one_day_times");
                    if (configs.ad_app_qb_one_day_times > receiptTimes) {
                        long startTimes = WrapperApplication.getDefaultMmkv().decodeLong("ad_app_qb_next_time");
                        // For example, with ad_app_qb_next_time = 60 the banner reloads only if
                        // more than 60000 ms have passed since the last recorded close.
                        if ((System.currentTimeMillis() - startTimes) > (configs.ad_app_qb_next_time * 1000L)) {
                            loadBannerFromConfig();
                        }
                    }
                } else {
                    kvStore.encode("ad_app_qb_one_day_times", 0);
                    long startTimes = WrapperApplication.getDefaultMmkv().decodeLong("ad_app_qb_next_time");
                    if ((System.currentTimeMillis() - startTimes) > (configs.ad_app_qb_next_time * 1000L)) {
                        loadBannerFromConfig();
                    }
                }
            } else {
                // Reset both counters for a new day; a missing timestamp decodes as 0, which is
                // not today, so the first ever visit also lands here.
                kvStore.encode("ad_app_qb_next_time", 0);
                kvStore.encode("ad_app_qb_one_day_times", 0);
                loadBannerFromConfig();
            }
        }
        // The header must be added before the adapter is attached so that the header fields exist
        // before any reply updates them.
        walletAdapter = new WalletAdapter();
        walletAdapter.addHeaderView(createTopHeaderView());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(walletAdapter);

        walletAdapter.addChildClickViewIds(R.id.rl_pass_card, R.id.rl_pass_card, R.id.tv_go_open, R.id.ll_hosting, R.id.ll_original, R.id.ll_original, R.id.iv_qr_wallet);
        walletAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WalletVo.BlockchainListDTO item = walletAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_qr_wallet:
                        startActivity(QrCollectionActivity.createWalletIntent(mActivity,"4",item));
                        break;
                    case R.id.rl_pass_card:
                        // The amount passed on is the sum of the system and original balances, for
                        // example 1.5 + 2.0 = 3.5.
                        double money = item.sys_wallet + item.origin_wallet;
                        startActivity(PassCardActivity.newIntentWithWalletId(mActivity, item.wallet_unit, money,item.qianbao_id));
                        break;
                    case R.id.tv_go_open:
                        walletOpening = true;
                        walletId = item.qianbao_id;
                        kvStore = WrapperApplication.getDefaultMmkv();
                        // Request code 40 routes to havePermission when already granted, or to
                        // applyPermission and later onRequestPermissionsResult; every path that
                        // succeeds calls openWallet.
                        PermissionUtils.checkPermissions(getPackageManager(), 40, WalletActivityV2.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        break;
                    case R.id.ll_hosting:
                        startActivityForResult(HostingActivity.createIntent(mActivity, item), 1);
                        break;
                    case R.id.ll_original:
                        startActivity(OriginalActivity.createIntentWithWallet(mActivity, item));
                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Shows a dialog while posting; success is handled in showContentView and failure in onError,
     * both matched by this URL.
     */
    private void openWallet() {
        presenter.setNeedDialog(true);
        presenter.postData("api/v196.blockchain/bc_open_wallet.html", new CategoryRequest().build(), new ParamsBuilder().put("qianbao_id", walletId).build(), BaseVo.class);
    }

    /**
     * Runs the same two requests as pull-to-refresh, without a loading dialog.
     */
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestChangeSettings(false);
        requestWalletInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks this screen's own result as 1 for the caller whenever any started screen returns.
        setResult(1);
        onRefresh();
        // If deferred_receipt is false, pendingAction stays 1, so a later return from another
        // screen can still show the dialog once the flag is set.
        if (pendingAction == 1) {
            if (kvStore.decodeBool("deferred_receipt")) {
                kvStore.encode("deferred_receipt", false);
                showTopUpSuccessDialog();
                pendingAction = 0;
            }
        }
    }

    @Override
    public void onRefresh() {
        requestChangeSettings(false);
        requestWalletInfo();
    }

    /**
     * Releases both ad views before the superclass teardown; either may be null if no banner was
     * loaded.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (baiduAdView != null) {
            baiduAdView.destroy();
            baiduAdView = null;
        }
        super.onDestroy();
    }


    /**
     * Stops the refresh spinner and replaces the list data with the reply's blockchain_list.
     */
    private void showWalletList() {

        mNestedRefreshLayout.finishRefresh();
        walletAdapter.setNewInstance(walletInfo.blockchain_list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // True only if no result is denied; an empty grantResults array therefore counts as
        // granted and opens the wallet.
        boolean ok = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                ok = false;
                break;
            }
        }
        if (requestCode == 40) {
            if (ok) {
                openWallet();
            } else {
                // With app_verify 0 a denial always shows the settings dialog; otherwise it shows
                // the dialog only once AppConfig.logRetentionMillis has passed since the last
                // recorded denial, and a toast before that.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_storage));
                } else {
                    long last_times = kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
                    if (System.currentTimeMillis() - last_times > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString(R.string.s_disabled_storage));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    // Records the denial and its time; applyPermission reads both to decide
                    // whether to ask the system again.
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    kvStore.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }

            }
        }
    }

    /**
     * Called when the storage permissions are already held, skipping the request.
     */
    @Override
    public void havePermission(int requestCode) {
        if (requestCode == 40) {
            openWallet();
        }
    }


    /**
     * When app_verify is not 0 and a denial is recorded, the system prompt is requested again only
     * after AppConfig.logRetentionMillis has passed since that denial; before then only a toast is
     * shown.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
        } else {
            boolean requestStorage = kvStore.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long last_times = kvStore.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
            if (requestStorage) {
                if (System.currentTimeMillis() - last_times > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_store_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    /**
     * Replaces any open dialog with one offering this app's system settings page; both buttons
     * cancel it through the static field.
     */
    private void showPermissionDialog(String message) {

        if (settingsDialog != null) {
            settingsDialog.cancel();
        }
        settingsDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        settingsDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingsDialog.cancel();
                    }
                })
                .create();
        // Avoids showing a window for an activity that is already finishing.
        if (!isFinishing()) {
            settingsDialog.show();
        }
    }

    /**
     * Routes replies by a substring match on the URL, so each branch depends on these exact
     * endpoint paths.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/user_money/get_user_money_wallet_setting.html")) {
            changeMoneyInfo = (ChangeMoneyVo) vo;
            updateWalletSwitches();
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {

            walletInfo = (WalletVo) vo;
            showWalletList();
        } else if (url.contains("api/v196.blockchain/bc_open_wallet.html")) {
            showToast(getString(R.string.s_opened_successfully));
            // After a successful open, the backup screen gets the same qianbao_id; its return with
            // code 1 triggers a refresh.
            startActivityForResult(PrivateKeyBackupActivity.getIntent(mActivity, walletId), 1);
        }
    }

    /**
     * An open-wallet failure is recognised by the endpoint path appearing in the error message;
     * other errors get only the superclass handling.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result != null && !TextUtils.isEmpty(result.getMessage()) && result.getMessage().contains("api/v196.blockchain/bc_open_wallet.html")) {
            showToast(getString(R.string.s_opened_error));
        }
    }
}
