/*
 * Shows one platform's detail page. The PlatformBaseVo from the launching Intent sets the title
 * and follow state at once. loadData then posts a platform-info request, and showContentView
 * routes the response by URL to bindDetails, which fills the name, description, number,
 * enterprise, phone and a horizontal picture strip. Tapping a picture opens a full-screen paging
 * dialog with one dot per image. The follow buttons post a like request; its response flips the
 * local is_like flag and publishes it as the Activity result, while other taps open the platform
 * web page, the enterprise screen or the phone dialer.
 */
package com.example.chaoyun.module.news.ui;

import app.base.fragment.BaseDialog;
import lib.core.base.ui.adapter.ViewHelper2;
import app.ui.gallery.ImagePagerAdapter;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.news.adapter.PlatformDetailsAdapter;
import com.example.chaoyun.module.news.vo.PlatformDetailsVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 虚拟市场详情
 */
public class PlatformDetailsActivity extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.tv_title_center)
    public TextView tvTitleCenter;
    @BindView(R.id.iv_pb)
    public ImageView iv_pb;
    @BindView(R.id.tv_name_platform)
    public TextView tvNamePlatform;
    @BindView(R.id.ll_add_focused)
    public LinearLayout llAddFocused;
    @BindView(R.id.tv_focused)
    public TextView tvFocused;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_introduction_p)
    public TextView tvIntroductionP;
    @BindView(R.id.tv_platform_no)
    public TextView tvPlatformNo;
    @BindView(R.id.tv_account_subject)
    public TextView tvAccountSubject;
    @BindView(R.id.tv_service_telephone)
    public TextView tvServiceTelephone;
    @BindView(R.id.ll_p_bottom)
    public LinearLayout llPBottom;

    /**
     * Platform summary read from the launching Intent in initView; its is_like is changed in place
     * after each like response, so it drives both the follow buttons and the returned result.
     */
    public PlatformBaseVo platformBaseVo;
    public PlatformDetailsAdapter platformAdapter;
    /**
     * Sent with the details request and passed to the enterprise screen; stays 0 when the Activity
     * was started through newIntent, because getIntExtra falls back to 0.
     */
    public int saasId;

    /**
     * Builds a launch Intent without a saas_id extra, so saasId reads as 0. platformBaseVo is put
     * as a Serializable extra and is needed, since initView reads its fields directly.
     */
    public static Intent newIntent(Context context, PlatformBaseVo platformBaseVo) {
        return new Intent(context, PlatformDetailsActivity.class)
                .putExtra("platformBaseVo", platformBaseVo);
    }

    /**
     * Same as newIntent but also carries saas_id, which is sent as a request parameter and
     * forwarded to PlatformDetailsActivityV2.
     */
    public static Intent newIntentWithSaasId(Context context, PlatformBaseVo platformBaseVo, int saasId) {
        return new Intent(context, PlatformDetailsActivity.class)
                .putExtra("platformBaseVo", platformBaseVo)
                .putExtra("saas_id", saasId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_platform_details;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        platformBaseVo = (PlatformBaseVo) getIntent().getSerializableExtra("platformBaseVo");
        saasId = getIntent().getIntExtra("saas_id", 0);
        // The title is set from the summary only when it has a name; bindDetails later overwrites
        // it with the name from the loaded details.
        if (!TextUtils.isEmpty(platformBaseVo.platform_name)) {
            tvTitleCenter.setText(platformBaseVo.platform_name);
        }
        // Runs before any request, so the follow buttons match the incoming is_like and the
        // Activity result already holds that value if the user leaves without tapping anything.
        refreshFocusState();
        platformAdapter = new PlatformDetailsAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(platformAdapter);
        // The adapter's data is the picture URL list, so the tapped position is also the page the
        // dialog opens on.
        platformAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                showPictureDialog(position, platformAdapter.getData());
            }
        });
        // Color.parseColor throws IllegalArgumentException if the theme color string is not in a
        // form it accepts, such as #RRGGBB.
        iv_pb.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));//更改颜色
    }

    /**
     * 更新关注状态
     */
    private void refreshFocusState() {
        // Only 1 counts as followed; any other value shows the add-follow button.
        if (platformBaseVo.is_like == 1) {
            llAddFocused.setVisibility(View.GONE);
            tvFocused.setVisibility(View.VISIBLE);
        } else {
            llAddFocused.setVisibility(View.VISIBLE);
            tvFocused.setVisibility(View.GONE);
        }
        // Result code 2 with the current is_like is set on every refresh, so the caller receives
        // the state after the last toggle, not the first one.
        setResult(2, new Intent().putExtra("is_like", platformBaseVo.is_like));
    }

    /**
     * 拨打客服电话
     *
     * @param phone
     */
    public void callServicePhone(String phone) {
        // Null or empty numbers only show a toast. This includes the case where the details have
        // not loaded yet.
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.s_customer_service_phone));
        } else {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Null until the platform-info response arrives; the phone click checks for that.
     */
    public PlatformDetailsVo platformDetails;

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadPlatformDetails();
    }

    private ImageView createPageDot(int position) {
        ImageView iv = new ImageView(mActivity);
        // Dot size and margin are given as raw numbers here and then passed through
        // DimenUtils.adapt.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
        lp.rightMargin = 12;
        iv.setLayoutParams(lp);
        // Only the first dot starts highlighted; the pager's page-change listener highlights other
        // positions.
        iv.setImageResource(position == 0 ? R.drawable.circle_therr : R.drawable.shape_bedge_grey);
        DimenUtils.adapt(iv);
        return iv;
    }

    private void loadPlatformDetails() {
        presenter.setNeedDialog(false);
        // System platforms (is_system_platform == 1) are requested with platform_num "-1" instead
        // of their own number. The presenter's dialog flag is false for this load, while
        // likePlatform sets it true.
        presenter.postData("api/message/get_platform_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("platform_num", platformBaseVo.is_system_platform == 1 ? "-1" : platformBaseVo.platform_num)
                        .put("saas_id", saasId)
                        .build(), PlatformDetailsVo.class);
    }

    private void showPictureDialog(int position, List<String> pictureList) {
        // Dot views for this dialog only, filled below in picture order so that index i is the dot
        // of page i.
        List<ImageView> mDotViews = new ArrayList<>();
        BaseDialog dialog = new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.view_page;
            }

            @Override
            public void help(ViewHelper2 h) {
                ViewPager viewPager = h.getView(R.id.view_pager);
                LinearLayout llPage = h.getView(R.id.ll_page_bto);
                viewPager.setAdapter(new ImagePagerAdapter(PlatformDetailsActivity.this.mActivity, pictureList, null));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Each page change sets the selected dot to the highlighted drawable and
                        // every other dot to grey. For example, with 4 pictures and page 2
                        // selected, dots 0, 1 and 3 turn grey.
                        for (int i = 0; i < mDotViews.size(); i++) {
                            if (i == position) {
                                mDotViews.get(position).setImageResource(R.drawable.circle_therr);
                            } else {
                                mDotViews.get(i).setImageResource(R.drawable.shape_bedge_grey);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // One dot per picture, created before setCurrentItem so the dots exist when the
                // pager reports the starting page.
                for (int i = 0; i < pictureList.size(); i++) {
                    ImageView imageView = createPageDot(i);
                    mDotViews.add(imageView);
                    llPage.addView(imageView);
                }
                // The listener and dots are in place first, so moving to a nonzero start page
                // fires onPageSelected and highlights the right dot; for position 0 createPageDot
                // has already highlighted the first dot.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                // Fills the whole window, so the pager shows the pictures full-screen over the
                // textSuper color.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(R.color.textSuper);
            }
        };
        dialog.show();

    }

    @OnClick({R.id.ll_account_subject, R.id.ll_service_telephone, R.id.tv_focused,
            R.id.tv_enter, R.id.ll_add_focused})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_enter:
                WebParameterVo vo = new WebParameterVo();
                // Chained assignment: id and platform_num both get the platform number.
                vo.id = vo.platform_num = platformBaseVo.platform_num;
                vo.title = platformBaseVo.platform_name;
                vo.loadUrl = platformBaseVo.web_url;
                vo.imgUrl = platformBaseVo.platform_picture;
                startActivity(WebViewActivity.createIntent(mActivity, vo, 2));
                break;
            // Both the followed label and the add button send the same request; showContentView
            // decides between follow and unfollow from the current is_like.
            case R.id.tv_focused:
            case R.id.ll_add_focused:
                likePlatform();
                break;
            case R.id.ll_account_subject:
                startActivity(PlatformDetailsActivityV2.newIntent(mActivity, platformBaseVo, saasId));
                break;
            case R.id.ll_service_telephone:
                // Passes null while the details are still loading, which makes callServicePhone
                // show its toast.
                callServicePhone(platformDetails != null ? platformDetails.contact_phone : null);
                break;
        }
    }

    private void bindDetails() {
        tvTitleCenter.setText(platformDetails.platform_name);
        tvNamePlatform.setText(platformDetails.platform_name);
        tvIntroductionP.setText(platformDetails.description);
        // Replaces the picture strip's data; the picture dialog later reads this same list through
        // getData.
        platformAdapter.setNewInstance(platformDetails.picture_list);

        tvPlatformNo.setText(platformDetails.platform_num);
        tvAccountSubject.setText(platformDetails.enterprise_name);
        // Joins area code and number as "+area number"; for example, 86 and 4001234567 give "+86
        // 4001234567".
        tvServiceTelephone.setText(String.format("+%1$s %2$s", platformDetails.contact_phone_area_code, platformDetails.contact_phone));
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Responses are told apart by the request path contained in url, and vo is cast to the
        // class passed to postData for that path.
        if (url.contains("api/message/get_platform_info.html")) {
            platformDetails = (PlatformDetailsVo) vo;
            bindDetails();
        } else if (url.contains("api/message/like_platform.html")) {
            // The new state is the inverse of the local flag, not a value read from the response.
            // 0 becomes 1 with the follow toast, and any other value becomes 0 with the cancel
            // toast.
            if (platformBaseVo.is_like == 0) {
                platformBaseVo.is_like = 1;
                showToast(getString(R.string.s_focus_success));
            } else {
                platformBaseVo.is_like = 0;
                showToast(getString(R.string.s_cancel_success));
            }
            refreshFocusState();
        }
    }

    private void likePlatform() {
        // Only platform_num is sent here, without saas_id, and the dialog flag is set true for
        // this request.
        presenter.setNeedDialog(true);
        presenter.postData("api/message/like_platform.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("platform_num", platformBaseVo.platform_num)
                        .build(), BaseVo.class);
    }
}
