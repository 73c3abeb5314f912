/*
 * Lets a user compose and publish a consulting post: a title, one or more text-and-image blocks, a
 * category, a city, an optional promotion link and an optional red envelope, all gathered into the
 * shared submitVo and posted to the submit endpoint. Each network call goes through
 * presenter.postData, and its reply comes back to showContentView, which dispatches on the URL, so
 * the category list, pay info and submit result each arrive asynchronously. When an envelope is
 * set but no payment password is held, submitConsulting first fetches pay info, showPayDialog
 * collects a six-digit password, and submitConsulting then runs again with it. The city comes from
 * app configs, then the location cache, then a permission check that can end in a single Tencent
 * location fix written to submitVo and MMKV. Envelope settings return through onActivityResult,
 * and a favorite link arrives as an EventBus event.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.example.chaoyun.util.MoneyFormatter;
import app.core.CertificationNavigator;
import app.net.request.CategoryRequest;
import common.app.core.util.ImageUrlUtils;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import app.keyboard.KeyboardVisibilityObserver;
import app.permission.PermissionRequester;
import com.example.chaoyun.util.DimenUtils;
import org.greenrobot.eventbus.EventBus;
import app.model.IntPair;
import app.core.LocationCache;
import app.core.AppConfig;
import app.net.request.ApiResult;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperPickerActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.ConsultingContentAdapter;
import com.example.chaoyun.module.home.adapter.LinkImgAdapter;
import com.example.chaoyun.module.home.vo.ConsultingContentVo;
import com.example.chaoyun.module.home.vo.ContentsVo;
import com.example.chaoyun.module.home.vo.LinkImgVo;
import com.example.chaoyun.module.home.vo.NewsConfigVo;
import com.example.chaoyun.module.home.vo.SubmitConsultationVo;
import com.example.chaoyun.module.home.vo.SubmitConsultingVo;
import com.example.chaoyun.module.home.vo.TzRedPayInfoVo;
import com.example.chaoyun.videoplayer.activity.ReleasedSuccessActivity;
import com.example.chaoyun.videoplayer.adapter.SelectedAdapter;
import com.example.chaoyun.videoplayer.event.SelectedConnection;
import com.example.chaoyun.videoplayer.view.WheelViewCityDialog;
import com.example.chaoyun.videoplayer.vo.VideoVo;
import com.example.chaoyun.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.utils.MD5Utils;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the city picker, content-adapter, location-listener, map location-source and
 * permission callbacks itself, so each of those components calls straight back into this
 * activity's fields.
 */
public class ReleaseConsultingActivity extends WrapperPickerActivity<CommonPresenter> implements WheelViewCityDialog.OnCityPickedListener, ConsultingContentAdapter.OnConsultingActionListener,
        TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback {

    @BindView(R.id.et_input_consulting_title)
    public EditText etInputConsultingTitle;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_consulting_classification)
    public TextView tvConsultingClassification;
    @BindView(R.id.tv_consulting_add_position)
    public TextView tvConsultingAddPosition;
    @BindView(R.id.mRecyclerView_link)
    public RecyclerView mRecyclerViewLink;
    @BindView(R.id.sl_consulting)
    public NestedScrollView sl_consulting;
    @BindView(R.id.tv_cl_promote_links)
    public TextView tvClPromoteLinks;
    @BindView(R.id.vp_tv_choose_link)
    public TextView vpTvChooseLink;
    @BindView(R.id.vp_et_input_choose_link)
    public EditText vpEtInputChooseLink;
    @BindView(R.id.vp_tv_link_type)
    public TextView vpTvLinkType;
    @BindView(R.id.vp_ll_input_link)
    public LinearLayout vpLLinputLink;
    @BindView(R.id.tv_red_choose_link)
    public TextView tvRedChooseLink;
    @BindView(R.id.ll_red_set)
    public LinearLayout llRedSet;
    @BindView(R.id.tv_input_link)
    public TextView tvInputLink;

    /**
     * Single mutable request body for the whole screen: form controls, dialogs, activity results
     * and location callbacks all write into it, and submitConsulting reads it on the first press
     * and again on the pass after the password is entered.
     */
    public SubmitConsultationVo submitVo = new SubmitConsultationVo();
    public BaseDialog linkDialog;
    public BaseDialog categoryDialog;
    /**
     * Category list kept after the first fetch; while it is null, tapping the category row
     * requests it instead of opening the dialog.
     */
    public VideoVo categoryVo;
    /**
     * Set by onAddImage and read by onMediaSelected to pick which block receives the picked
     * images.
     */
    public int currentContentPosition;//当前内容位置
    public NewsConfigVo newsConfigVo;
    public ConfigsVo configsVo;
    /**
     * Latest text of the password box; it is copied into submitVo.pay_password once it reaches six
     * characters.
     */
    public String payPassword;
    /**
     * Pay info from the get_red_pay_info reply; showPayDialog reads its total, recharge amount and
     * rate, so it must be set before that dialog is built.
     */
    public TzRedPayInfoVo redPayInfoVo;
    /**
     * Backing list for contentAdapter; each block's images list ends with one entry whose isAdd is
     * true, and picked images are inserted before it.
     */
    public List<ConsultingContentVo> contentList = new ArrayList<>();
    public ConsultingContentAdapter contentAdapter;
    public LinkImgAdapter linkImgAdapter;
    public MMKV kvStorage;
    /**
     * When true, submitConsulting replaces the coordinates with the MMKV longitude and latitude;
     * onCityPicked sets it to false.
     */
    public boolean useCachedLocation = true;//默认先使用缓存定位
    public FragmentManager fragmentManager;
    public SupportMapFragment mapFragment;
    public TencentMap tencentMap;
    public TencentLocationRequest locationRequest;
    public EditText payPasswordInput;
    /**
     * Created by initLocation and released, then set to null, by deactivate after the first fix.
     */
    public TencentLocationManager locationManager;
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Static so the button listeners can reach the dialog they belong to; each
     * showPermissionDialog call replaces it.
     */
    public static AlertDialog permissionDialog;

    /**
     * Checks the form in order (title, each block's text, category, city, then the link fields for
     * the chosen link type) and stops at the first gap with a toast. If all pass, it either asks
     * for envelope pay info or posts the whole form; the pay dialog calls this method again with
     * the password, which re-runs every check.
     */
    private void submitConsulting() {
        submitVo.title = etInputConsultingTitle.getText().toString();
        if (TextUtils.isEmpty(submitVo.title)) {
            showToast(getString(R.string.s_please_enter_title));
            return;
        } else {
            submitVo.title.trim();
        }
        // Each block needs text; a block with images but empty content still fails. With no blocks
        // at all the loop passes.
        List<ConsultingContentVo> data = contentAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.isEmpty(data.get(i).content)) {
                showToast(getString(R.string.s_graphic_content));
                return;
            }
        }
        // The sign is the MD5 of the member's user_id followed by the title, e.g. user_id 42 and
        // title "abc" hash the string "42abc".
        submitVo.submit_sign = MD5Utils.getMD5String(WrapperApplication.getMember().user_id + submitVo.title);
        // -1 is the value this screen treats as no category chosen; the save button in
        // showCategoryDialog replaces it.
        if (submitVo.category_id == -1) {
            showToast(getString(R.string.s_select_category));
            return;
        }
        if (TextUtils.isEmpty(submitVo.city_code)) {
            showToast(getString(R.string.s_please_add_location));
            return;
        }
        // For favorites (type 1) no field is checked here; external_id is filled by onMemberEvent.
        if (submitVo.extend_type == 1) {
            if (!TextUtils.isEmpty(submitVo.external_id)) {
            }
        } else if (submitVo.extend_type == 2) {
            submitVo.extend_title = vpEtInputChooseLink.getText().toString();
            if (TextUtils.isEmpty(submitVo.extend_title)) {
                showToast(getString(R.string.s_Please_enter_link_name));
                return;
            }
            // The URL is the text that showLinkInputDialog placed in vpTvChooseLink.
            submitVo.extend_url = vpTvChooseLink.getText().toString();
            if (TextUtils.isEmpty(submitVo.extend_url)) {
                showToast(getString(R.string.s_please_fill_in_link_address));
                return;
            }
        }
        int has_hb = submitVo.has_hb;

        onLoading();
        List<ContentsVo> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ContentsVo contentBean = new ContentsVo();
            contentBean.content = data.get(i).content;
            // Stops one short of the end so the trailing add placeholder is left out: images [a,
            // b, add] send a and b, and a block holding only the placeholder sends none.
            for (int j = 0; j < data.get(i).images.size() - 1; j++) {
                contentBean.images.add(ImageUrlUtils.encodeUrl(data.get(i).images.get(j).url));
            }
            list.add(contentBean);
        }
        // The blocks are sent as one JSON string of content plus encoded image URLs.
        submitVo.contents = new Gson().toJson(list);
        presenter.setNeedDialog(true);
        // First pass with an envelope: fetch pay info. The reply opens showPayDialog, whose
        // six-digit entry sets pay_password and calls back here, so the second pass skips this
        // branch. onError clears the password after a failed submit, so a retry goes through pay
        // info again.
        if (submitVo.has_hb == 1 && TextUtils.isEmpty(submitVo.pay_password)) {
            requestRedPayInfo();
        } else {
            // Every form field is sent, including those unused by the chosen link type.
            ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
            params.put("title", submitVo.title);
            params.put("category_id", submitVo.category_id);
            params.put("city_code", submitVo.city_code);
            params.put("contents", submitVo.contents);
            params.put("submit_sign", submitVo.submit_sign);
            params.put("extend_type", submitVo.extend_type);
            params.put("external_id", submitVo.external_id);
            params.put("extend_title", submitVo.extend_title);
            params.put("extend_url", submitVo.extend_url);
            params.put("extend_icon", submitVo.extend_icon);
            params.put("has_hb", submitVo.has_hb);
            params.put("hb_mode", submitVo.hb_mode);
            params.put("hb_money", submitVo.hb_money);
            params.put("hb_num", submitVo.hb_num);
            params.put("hb_remark", submitVo.hb_remark);
            params.put("hb_time_len", submitVo.hb_time_len);
            params.put("pay_password", submitVo.pay_password);
            params.put("longitude", submitVo.longitude);
            params.put("latitude", submitVo.latitude);
            params.put("hb_type", submitVo.hb_type);
            // ArrayMap.put replaces the coordinates put above with the cached ones that
            // onLocationChanged stored; after onCityPicked the flag is false and the zeroed
            // submitVo values are sent instead.
            if (useCachedLocation) {
                double longitude = kvStorage.decodeDouble("longitude");
                double latitude = kvStorage.decodeDouble("latitude");
                params.put("longitude", longitude);
                params.put("latitude", latitude);
            }
            // The reply reaches showContentView, which matches this same path string.
            presenter.postData("api/v181.news/submit_news.html", new CategoryRequest().build(), params, SubmitConsultingVo.class);
        }
    }

    /**
     * The reply is routed by showContentView, which stores it in categoryVo and opens the category
     * dialog.
     */
    private void requestCategoryList() {
        ArrayMap<String, Serializable> params = CertificationNavigator.newParams();
        presenter.setNeedDialog(true);
        presenter.postData("api/news/get_category_list.html", CertificationNavigator.getHeaders(), params, VideoVo.class);
    }

    /**
     * Sends only the envelope amount, mode, count and type; the reply, routed by showContentView,
     * fills redPayInfoVo and opens the password dialog.
     */
    private void requestRedPayInfo() {
        presenter.postData("api/v181.news/get_red_pay_info.html", new CategoryRequest().build(),
                new ParamsBuilder().put("hb_money", submitVo.hb_money)
                        .put("hb_mode", submitVo.hb_mode)
                        .put("hb_num", submitVo.hb_num)
                        .put("hb_type", submitVo.hb_type).build(), TzRedPayInfoVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_release_consulting;
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Builds the form: shows the envelope row when allowed, fills the starting city, sets up the
     * content list with one empty block and the link icon row, and scrolls the form when the
     * keyboard opens.
     */
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        kvStorage = WrapperApplication.getDefaultMmkv();
        configsVo = WrapperApplication.getConfigs();
        titleView.setTitle(getString(R.string.s_release));
        // Used without a null check, so the activity must be started with this extra, as
        // createIntent does.
        newsConfigVo = (NewsConfigVo) getIntent().getSerializableExtra("newsConfigVo");
        // The row appears only when envelopes are open and at least one of the two kinds may be
        // shown; showRedEnvelopeDialog hides each kind using the same two flags.
        if (newsConfigVo.open_adver_hb == 1 && (newsConfigVo.show_lq_hb == 1 || newsConfigVo.show_tz_hb == 1)) {
            llRedSet.setVisibility(View.VISIBLE);
        } else {
            llRedSet.setVisibility(View.GONE);
        }
        // City priority: configured local city, then a valid location cache, then a permission
        // check that may lead to a live fix.
        if (!TextUtils.isEmpty(configsVo.local_city) && !TextUtils.isEmpty(configsVo.local_province)) {
            tvConsultingAddPosition.setText(String.format("%1$s %2$s", configsVo.local_province, configsVo.local_city));
            submitVo.city_code = configsVo.local_city_code;
        } else if (LocationCache.hasValidLocation()) {
            tvConsultingAddPosition.setText(String.format("%1$s %2$s", LocationCache.getProvince(), LocationCache.getCity()));
            submitVo.city_code = LocationCache.getCityCode();
        } else {
            // Fine location only; the callback methods havePermission and applyPermission handle
            // the outcome.
            PermissionUtils.checkPermissions(mActivity.getPackageManager(), LOCATION_PERMISSION_REQ_CODE, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        contentAdapter = new ConsultingContentAdapter(this);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(contentAdapter);
        contentAdapter.addChildClickViewIds(R.id.iv_con_del);
        // Only the delete icon is registered as a child click, so this handler removes the tapped
        // block.
        contentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.iv_con_del) {
                    contentAdapter.removeItem(position);
                }
            }
        });
        // Starts the form with one block that holds just the add placeholder.
        addContentItem();
        linkImgAdapter = new LinkImgAdapter();
        LinearLayoutManager linearLayoutManagerLink = new LinearLayoutManager(mActivity);
        linearLayoutManagerLink.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewLink.setLayoutManager(linearLayoutManagerLink);
        mRecyclerViewLink.setAdapter(linkImgAdapter);
        List<LinkImgVo> linkImgVos = new ArrayList<>();
        // Three link icons; tapping one stores its position plus one as extend_icon, so the first
        // icon gives 1 and the third gives 3.
        linkImgVos.add(new LinkImgVo(R.mipmap.icon_lianjie_b, R.mipmap.icon_lianjie, false));
        linkImgVos.add(new LinkImgVo(R.mipmap.icon_gwd_b, R.mipmap.icon_gwd, false));
        linkImgVos.add(new LinkImgVo(R.mipmap.icon_dianpu_z, R.mipmap.icon_dianpu, false));
        linkImgAdapter.setNewInstance(linkImgVos);
        linkImgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                linkImgAdapter.selectItem(position);
                submitVo.extend_icon = position + 1;
            }
        });
        // Highlights the first icon directly, which does not run the click listener, so this call
        // leaves extend_icon unchanged.
        linkImgAdapter.selectItem(0);
        new KeyboardVisibilityObserver(sl_consulting)
                .addListener(new KeyboardVisibilityObserver.KeyboardVisibilityListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeight) {
                        // Scrolls the form to 50 px above the bottom of the content list when the
                        // keyboard opens.
                        sl_consulting.scrollTo(0, mRecyclerView.getBottom() - 50);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {

                    }
                });
    }

    /**
     * Category fetches once and then reuses categoryVo; release validates and submits. The
     * choose-link row acts on the link type set in showPromoteLinksDialog, and does nothing when
     * that type is neither 1 nor 2.
     */
    @OnClick({R.id.tv_consulting_classification, R.id.tv_consulting_add_position, R.id.tv_determine, R.id.tv_red_choose_link, R.id.tv_cl_promote_links, R.id.vp_tv_choose_link, R.id.tv_release})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_consulting_classification:
                if (categoryVo == null) {
                    requestCategoryList();
                } else {
                    showCategoryDialog();
                }
                break;
            case R.id.tv_consulting_add_position:
                // The city wheel reports back through onCityPicked on this activity.
                DialogFragment dialog = WheelViewCityDialog.newInstance(ReleaseConsultingActivity.this);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
                dialog.show(getSupportFragmentManager(), "PersonalInformationActivity");
                break;
            case R.id.tv_determine:
                addContentItem();
                break;
            case R.id.tv_release:
                submitConsulting();
                break;
            case R.id.tv_red_choose_link:
                showRedEnvelopeDialog();
                break;
            case R.id.tv_cl_promote_links:
                showPromoteLinksDialog();
                break;
            case R.id.vp_tv_choose_link:
                if (submitVo.extend_type == 1) {
                    // The chosen favorite arrives later through onMemberEvent.
                    CertificationNavigator.openFavorites(mActivity);
                } else if (submitVo.extend_type == 2) {
                    showLinkInputDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are routed by the request URL contained in url. These strings must match the
        // ones passed to postData.
        if (url.contains("api/news/get_category_list.html")) {
            categoryVo = (VideoVo) vo;
            showCategoryDialog();
        } else if (url.contains("api/v181.news/submit_news.html")) {
            // A successful submit opens the success screen with request code 22, showing the
            // server's desc or a default message.
            SubmitConsultingVo category = (SubmitConsultingVo) vo;
            startActivityForResult(ReleasedSuccessActivity.newIntent(mActivity, !TextUtils.isEmpty(category.desc) ? category.desc : getString(R.string.s_release_success), getString(R.string.s_return_home)), 22);
        } else if (url.contains("api/v181.news/get_red_pay_info.html")) {
            redPayInfoVo = (TzRedPayInfoVo) vo;
            showPayDialog();
        }
    }

    /**
     * Bottom sheet for choosing an envelope kind. It passes SetConsultingRedEnvelopeActivity the
     * current envelope fields so that screen starts from them; the edited values come back in
     * onActivityResult.
     */
    private void showRedEnvelopeDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_red_envelope;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setVisible(R.id.tv_red_bao, newsConfigVo.show_lq_hb == 1);
                helper.setVisible(R.id.tv_through_red_envelopes, newsConfigVo.show_tz_hb == 1);
                // t is a separate object from submitVo, so submitVo changes only when
                // onActivityResult copies the returned values in.
                SubmitConsultationVo t = new SubmitConsultationVo();
                t.has_hb = submitVo.has_hb;
                t.hb_money = submitVo.hb_money;
                t.hb_mode = submitVo.hb_mode;
                t.hb_num = submitVo.hb_num;
                t.hb_remark = submitVo.hb_remark;
                t.hb_time_len = submitVo.hb_time_len;
                t.pay_password = submitVo.pay_password;
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_red_bao:
                                // hb_type 1 is this kind; showPayDialog uses hb_type 0 to pick the
                                // other kind's title, icons and account text.
                                t.hb_type = 1;
                                ReleaseConsultingActivity.this.startActivityForResult(SetConsultingRedEnvelopeActivity.newIntent(mActivity, t), 2);
                                dismiss();
                                break;
                            case R.id.tv_through_red_envelopes:
                                // This kind needs is_open_block_chain set; with 0 a toast shows
                                // and the dialog still closes.
                                if (newsConfigVo.is_open_block_chain == 0) {
                                    ReleaseConsultingActivity.this.showToast(ReleaseConsultingActivity.this.getString(R.string.s_token_wallet_first));
                                } else {
                                    t.hb_type = 0;
                                    ReleaseConsultingActivity.this.startActivityForResult(SetConsultingRedEnvelopeActivity.newIntent(mActivity, t), 2);
                                }
                                dismiss();
                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, R.id.tv_red_bao, R.id.tv_through_red_envelopes, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Touches outside are ignored, so the sheet closes through its buttons.
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    /**
     * Sets the link type, 1 for favorites or 2 for a custom link. Each choice rewrites the labels,
     * shows or hides the link-name row, and clears the chosen link text so a value picked under
     * the other type is not kept.
     */
    private void showPromoteLinksDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.vp_dialog_promote;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // With open_link 0 the custom option is hidden, leaving favorites and cancel.
                if (newsConfigVo.open_link == 0) {
                    helper.setVisible(R.id.vp_tv_custom_link, false);
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.vp_tv_favorites) {
                            submitVo.extend_type = 1;
                            tvClPromoteLinks.setText(getString(R.string.s_favorites));
                            tvInputLink.setText(getString(R.string.s_choose_link));
                            vpTvChooseLink.setHint(getString(R.string.s_choose_links));
                            vpLLinputLink.setVisibility(View.GONE);
                            vpTvChooseLink.setText("");
                            dismiss();
                        } else if (view.getId() == R.id.vp_tv_custom_link) {
                            submitVo.extend_type = 2;
                            tvClPromoteLinks.setText(getString(R.string.s_custom_link));
                            tvInputLink.setText(getString(R.string.s_fill_in_links));
                            vpTvChooseLink.setHint(getString(R.string.s_fill_in_link));
                            vpLLinputLink.setVisibility(View.VISIBLE);
                            vpTvChooseLink.setText("");
                            dismiss();
                        } else if (view.getId() == R.id.vp_tv_cancel) {
                            dismiss();
                        }
                    }
                }, R.id.vp_tv_favorites, R.id.vp_tv_custom_link, R.id.vp_tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        }.show();
    }

    /**
     * Appends a block whose images list holds only the add placeholder, rebinds the adapter to
     * contentList, and makes the list visible if it was hidden.
     */
    private void addContentItem() {
        ConsultingContentVo vo = new ConsultingContentVo();
        List<ConsultingContentVo.ImgList> imgList = new ArrayList<>();
        ConsultingContentVo.ImgList imgListVo = new ConsultingContentVo.ImgList();
        imgListVo.isAdd = true;
        imgList.add(imgListVo);
        vo.images = imgList;
        contentList.add(vo);
        contentAdapter.setNewInstance(contentList);
        contentAdapter.notifyDataSetChanged();
        if (mRecyclerView.getVisibility() == View.GONE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Remembers which block asked, because the picker's result arrives separately in
     * onMediaSelected.
     */
    @Override
    public void onAddImage(int position) {
        currentContentPosition = position;
        openPickerWithCrop(9, false, true, false, false);
    }

    @Override
    public void onPreviewImages(int position, List<LocalMedia> previewList) {
        previewMediaList(position, (ArrayList) previewList);
    }

    /**
     * Adds the picked media to the block remembered by onAddImage: to vo.list as they are, and to
     * vo.images as path entries placed before the add placeholder. Example: [add] plus picks a, b
     * gives [a, add] and then [a, b, add], keeping pick order.
     */
    @Override
    public void onMediaSelected(List<LocalMedia> selectList) {
        // A null or empty pick leaves every block unchanged.
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        ConsultingContentVo vo = contentList.get(currentContentPosition);
        vo.list.addAll(selectList);
        for (int i = 0; i < selectList.size(); i++) {
            LocalMedia localMedia = selectList.get(i);
            ConsultingContentVo.ImgList imgListVo = new ConsultingContentVo.ImgList();
            imgListVo.url = localMedia.getRealPath();
            List<ConsultingContentVo.ImgList> imgList = vo.images;
            imgList.add(imgList.size() - 1, imgListVo);
        }
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * A manual city sets the coordinates to 0 and turns off cached coordinates, so the submit
     * sends 0 for both.
     */
    @Override
    public void onCityPicked(String pickerType, String cityCode, String displayText) {
        submitVo.city_code = cityCode;
        submitVo.latitude = 0;
        submitVo.longitude = 0;
        tvConsultingAddPosition.setText(displayText);
        useCachedLocation = false; // 用户手动选择了地址，不使用缓存
    }

    /**
     * Result of openFavorites: the favorite's fid becomes external_id and its name is shown in the
     * link row; submitConsulting does not send that text for type 1.
     */
    @Subscribe
    public void onMemberEvent(SelectedConnection selectedConnection) {
        submitVo.external_id = selectedConnection.fid;
        vpTvChooseLink.setText(selectedConnection.name);
    }

    /**
     * Built once and reused. It lists categoryVo.data in a three-column grid, so categoryVo must
     * be set first, which holds for both callers. Save copies the selected id and name into
     * submitVo and the category row; close leaves them unchanged.
     */
    private void showCategoryDialog() {
        if (categoryDialog == null) {
            categoryDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.vp_dialog_selected_fl;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    RecyclerView recyclerView = helper.getView(R.id.vp_mRecyclerView_cl);
                    SelectedAdapter selectedAdapter = new SelectedAdapter();
                    recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                    recyclerView.setAdapter(selectedAdapter);
                    selectedAdapter.setNewInstance(categoryVo.data);
                    selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Taps only move the highlight; nothing is stored until save.
                            selectedAdapter.setSelectedPosition(position);
                        }
                    });
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.vp_iv_close) {
                                dismiss();
                            } else if (view.getId() == R.id.vp_tv_save) {
                                submitVo.category_id = selectedAdapter.getSelectedCategoryId();
                                tvConsultingClassification.setText(selectedAdapter.getSelectedCateName());
                                dismiss();
                            }
                        }
                    }, R.id.vp_iv_close, R.id.vp_tv_save);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(650), Gravity.CENTER);
                }
            };
        }
        categoryDialog.show();
    }

    /**
     * Built once and reused. Save with an empty field shows a toast and keeps the dialog open;
     * otherwise the text goes into vpTvChooseLink, which submitConsulting sends as extend_url, and
     * the keyboard is hidden before the dialog closes.
     */
    private void showLinkInputDialog() {
        if (linkDialog == null) {
            linkDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.vp_dialog_fill_in_link;
                }

                @Override
                public void help(ViewHelper2 helper) {
                    EditText etFillInLink = helper.getView(R.id.vp_et_fill_in_link);
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.vp_iv_close) {
                                dismiss();
                            } else if (view.getId() == R.id.vp_tv_save) {
                                String link = etFillInLink.getText().toString();
                                if (TextUtils.isEmpty(link)) {
                                    ReleaseConsultingActivity.this.showToast(ReleaseConsultingActivity.this.getString(R.string.s_please_fill_in_link));
                                } else {
                                    vpTvChooseLink.setText(link);
                                    InputMethodManager imm = (InputMethodManager) mActivity.
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(etFillInLink.getWindowToken(), 0);
                                    dismiss();
                                }
                            }
                        }
                    }, R.id.vp_iv_close, R.id.vp_tv_save);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(460), Gravity.CENTER);
                }
            };
        }
        linkDialog.show();
    }

    /**
     * Password dialog shown after pay info arrives. It shows the total, the recharge amount and
     * rate, and six dots that mirror how many characters are typed; the sixth character starts the
     * second submitConsulting pass.
     */
    private void showPayDialog() {
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_input_pwd_v4;
            }

            @Override
            public void help(ViewHelper2 helper) {
                // hb_type 0 picks one title and selects both type icons; any other value picks the
                // other title and leaves the icons unselected.
                helper.setText(R.id.tv_title, getString(submitVo.hb_type == 0 ? R.string.s_through_red_envelopes : R.string.s_lq_red_bao));
                helper.setText(R.id.tv_pay_money, MoneyFormatter.format(redPayInfoVo.total));
                ImageView iv_type = helper.getView(R.id.iv_type);
                ImageView iv_type_v2 = helper.getView(R.id.iv_type_v2);
                iv_type.setSelected(submitVo.hb_type == 0);
                iv_type_v2.setSelected(submitVo.hb_type == 0);

                helper.setVisible(R.id.ll_poundage_and_rate, true);
                helper.setText(R.id.tv_poundage_money, MoneyFormatter.format(redPayInfoVo.recharge_amount));
                helper.setText(R.id.tv_rate_money, redPayInfoVo.recharge_rate);

                // Six dots, one for each character of the password length that triggers
                // submission.
                final ImageView[] dots = new ImageView[6];
                dots[0] = helper.getView(R.id.img01);
                dots[1] = helper.getView(R.id.img02);
                dots[2] = helper.getView(R.id.img03);
                dots[3] = helper.getView(R.id.img04);
                dots[4] = helper.getView(R.id.img05);
                dots[5] = helper.getView(R.id.img06);
                payPasswordInput = helper.getView(R.id.etPassword);
                payPasswordInput.setFocusable(true);
                payPasswordInput.setFocusableInTouchMode(true);
                payPasswordInput.requestFocus();
                payPasswordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        payPassword = s.toString();
                        // At six characters it waits 200 ms, then stores the password, resubmits
                        // and closes. The dots below are updated before the delay ends, so the
                        // sixth dot is shown before the dialog closes.
                        if (s.length() == 6) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitVo.pay_password = payPassword;
                                    submitConsulting();
                                    dismiss();
                                }
                            }, 200);
                        }
                        // One dot per typed character: with 3 characters, dots 0 to 2 are visible
                        // and 3 to 5 invisible.
                        for (int i = 0; i < dots.length; i++) {
                            if (i < s.length()) {
                                dots[i].setVisibility(View.VISIBLE);
                            } else {
                                dots[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
                payPasswordInput.setFocusable(true);
                payPasswordInput.setFocusableInTouchMode(true);
                payPasswordInput.requestFocus();

                // Asks for the keyboard right away; onShow below toggles it once more when the
                // window appears.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(payPasswordInput, 0);

                helper.setText(R.id.iv_terms_payment, getString(submitVo.hb_type == 0 ? R.string.s_through_account : R.string.s_change_account));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.iv_close) {
                            dismiss();
                        }
                    }
                }, R.id.iv_close);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Outside touches are ignored; the close icon or a full password ends the dialog.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputMethodManager = (InputMethodManager) ReleaseConsultingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
                // On dismiss the keyboard is hidden through the activity's decor view token.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) ReleaseConsultingActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ReleaseConsultingActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
            }
        }.show();
    }

    /**
     * When the error message contains the submit path, the stored password is cleared, so the next
     * release with an envelope fetches pay info and asks for the password again.
     */
    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if (result.getMessage().contains("api/v181.news/submit_news.html")) {
            submitVo.pay_password = "";
        }
    }

    /**
     * Request code shared by the permission checks in initView and onRestart and by the result
     * handler below.
     */
    private static final int LOCATION_PERMISSION_REQ_CODE = 36;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQ_CODE) {
            boolean granted = true;
            for (int result : grantResults) {
                // Any single denial counts as denied, and an empty result array counts as granted.
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            // On grant, the remembered denial and its time are reset so applyPermission stops
            // throttling, then location starts through havePermission.
            if (granted) {
                kvStorage.encode("LOCATION_STR", false);
                kvStorage.encode("LOCATION_STR_TIME", 0);
                havePermission(LOCATION_PERMISSION_REQ_CODE);
            } else {
                // When app_verify is 0, a denial always opens the settings dialog. Otherwise the
                // dialog opens only if the last denial is older than logRetentionMillis,
                // and this denial's time is then saved.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_location_));
                } else {
                    long time = kvStorage.decodeLong("LOCATION_STR_TIME", 0);
                    if ((System.currentTimeMillis() - time) > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString(R.string.s_disabled_location_));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    kvStorage.encode("LOCATION_STR", true);
                    kvStorage.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Called by the map once initLocation sets this activity as its location source. It keeps the
     * map's listener and starts updates on the calling thread's looper; result codes 1 to 3 are
     * logged and any other code is ignored.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (error) {
            case 1:
                Log.i("devmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.i("devmap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.i("devmap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
    }

    /**
     * Stops updates and drops the manager, request and map listener; a second call skips
     * removeUpdates because locationManager is already null.
     */
    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationChangedListener = null;
    }

    /**
     * Handles the first fix: the coordinates go into submitVo and, with city, city code and
     * province, into the default MMKV store, which submitConsulting reads when useCachedLocation
     * is true. The label changes only when both province and city are non-empty, and deactivate
     * ends updates after this one fix.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        submitVo.latitude = tencentLocation.getLatitude();
        submitVo.longitude = tencentLocation.getLongitude();
        String citySt = tencentLocation.getCity();
        String provinceSt = tencentLocation.getProvince();
        WrapperApplication.getDefaultMmkv().encode("latitude", submitVo.latitude);
        WrapperApplication.getDefaultMmkv().encode("longitude", submitVo.longitude);
        WrapperApplication.getDefaultMmkv().encode("positioning_city", citySt);
        WrapperApplication.getDefaultMmkv().encode("positioning_city_code", tencentLocation.getCityCode());
        WrapperApplication.getDefaultMmkv().encode("positioning_province", provinceSt);
        if (!(TextUtils.isEmpty(provinceSt) || TextUtils.isEmpty(citySt))) {
            tvConsultingAddPosition.setText(String.format("%1$s %2$s", provinceSt, citySt));
        }
        // The second assignment decides the value: city_code ends as the fix's city code.
        submitVo.city_code = configsVo.local_city_code;
        submitVo.city_code = tencentLocation.getCityCode();
        Log.i("devmap", submitVo.latitude + "//" + submitVo.longitude + "//" + citySt + "//" + provinceSt + "//" + submitVo.city_code);
        deactivate();
    }

    /**
     * Starts location one second later, and only if the permission is granted by then and the
     * activity is not finishing.
     */
    @Override
    public void havePermission(int code) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                        "com.example.app") == PackageManager.PERMISSION_GRANTED
                        && !isFinishing()) {
                    initLocation();
                }
            }
        }, 1000);
    }

    /**
     * With app_verify 0, the system prompt is requested on every call.
     */
    @Override
    public void applyPermission(String[] permission, int code) {
        //申请权限
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(mActivity, permission, code);
        } else {
            // Throttle on repeat requests. After a remembered denial, the system prompt is shown
            // again only once logRetentionMillis has passed since that denial. Otherwise
            // only a toast is shown.
            boolean b1 = kvStorage.decodeBool("LOCATION_STR", false);
            long time = kvStorage.decodeLong("LOCATION_STR_TIME", 0);
            if (b1) {
                if ((System.currentTimeMillis() - time) > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(mActivity, permission, code);
                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(mActivity, permission, code);
            }
        }
    }

    /**
     * Connects the map fragment to this activity as its location source and enables my-location,
     * which leads the map to call activate. The fragment with id map_frag must be in the layout,
     * since its map is used without a null check.
     */
    private void initLocation() {
        fragmentManager = getSupportFragmentManager();
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
        locationManager = TencentLocationManager.getInstance(mActivity);
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true);
        locationRequest.setInterval(3000);
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        Log.i("reledev", "onResume");
        super.onResume();
    }

    /**
     * On return to this screen, a valid location cache replaces the coordinates, label and city
     * code, including a city picked in the wheel; without one the permission check runs again.
     */
    @Override
    public void onRestart() {
        if (LocationCache.hasValidLocation()) {
            submitVo.latitude = LocationCache.getLatitude();
            submitVo.longitude = LocationCache.getLongitude();
            tvConsultingAddPosition.setText(String.format("%1$s %2$s", LocationCache.getProvince(), LocationCache.getCity()));
            submitVo.city_code = LocationCache.getCityCode();
        } else {
            PermissionUtils.checkPermissions(mActivity.getPackageManager(), LOCATION_PERMISSION_REQ_CODE, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Log.i("reledev", "onRestart");
        super.onRestart();
    }

    /**
     * Result code 2 with data carries envelope settings, copied field by field into submitVo; the
     * envelope row then shows whether one is set. Result code 22 posts an IntPair of 0 and the
     * category id on EventBus and closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && data != null) {
            SubmitConsultationVo consultationVo = (SubmitConsultationVo) data.getSerializableExtra("submitConsultationVo");
            submitVo.has_hb = consultationVo.has_hb;
            submitVo.hb_money = consultationVo.hb_money;
            submitVo.hb_mode = consultationVo.hb_mode;
            submitVo.hb_num = consultationVo.hb_num;
            submitVo.hb_remark = consultationVo.hb_remark;
            submitVo.hb_time_len = consultationVo.hb_time_len;
            // A non-empty password copied here makes submitConsulting skip the pay-info step.
            submitVo.pay_password = consultationVo.pay_password;
            submitVo.hb_type = consultationVo.hb_type;
            if (submitVo.has_hb == 1) {
                tvRedChooseLink.setText(getString(R.string.s_red_envelope_set));
            } else {
                tvRedChooseLink.setText("");
            }
        } else if (resultCode == 22) {
            EventBus.getDefault().post(new IntPair(0, submitVo.category_id));
            finish();
        }
    }

    /**
     * Puts the NewsConfigVo under the key initView reads; it must be non-null because initView
     * uses its fields directly.
     */
    public static Intent createIntent(Context context, NewsConfigVo newsConfigVo) {
        Intent intent = new Intent(context, ReleaseConsultingActivity.class);
        intent.putExtra("newsConfigVo", newsConfigVo);
        return intent;
    }

    /**
     * Settings opens this app's details page; both buttons then cancel the dialog through the
     * static field.
     */
    private void showPermissionDialog(String message) {
        permissionDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        permissionDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionDialog.cancel();
                    }
                })
                .create();
        permissionDialog.show();
    }
}
