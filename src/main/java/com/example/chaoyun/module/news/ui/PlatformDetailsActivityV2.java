/*
 * Shows a platform's enterprise information as a vertical list of label/value rows. The platform
 * summary and saas_id come from the launching Intent, and loadData posts an enterprise-info
 * request. showContentView hands the matching response to showEnterpriseInfo, which builds the
 * rows, replaces the adapter's data and adds a footer inflated from view_bottom.
 */
package com.example.chaoyun.module.news.ui;

import lib.core.base.ui.adapter.DialogHelper;
import lib.core.base.ui.adapter.ViewHelper2;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.news.adapter.PlatformDetailsV2Adapter;
import com.example.chaoyun.module.news.vo.PlatformDetailsV2Vo;

import java.util.ArrayList;

import me.winds.widget.usage.TitleView;

public class PlatformDetailsActivityV2 extends WrapperStatusActivity<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public PlatformBaseVo platformBaseVo;
    public PlatformDetailsV2Adapter enterpriseAdapter;
    public int saasId;

    /**
     * platformBaseVo travels as a Serializable extra; initView reads its platform_name directly to
     * set the title.
     */
    public static Intent newIntent(Context context, PlatformBaseVo platformBaseVo, int saasId) {
        return new Intent(context, PlatformDetailsActivityV2.class)
                .putExtra("platformBaseVo", platformBaseVo)
                .putExtra("saas_id", saasId);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_platform_details_v2;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        platformBaseVo = (PlatformBaseVo) getIntent().getSerializableExtra("platformBaseVo");
        // Falls back to 0 when the extra is absent.
        saasId = getIntent().getIntExtra("saas_id", 0);
        titleView.setTitle(platformBaseVo.platform_name);
        enterpriseAdapter = new PlatformDetailsV2Adapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(enterpriseAdapter);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadEnterpriseInfo();
    }

    private void loadEnterpriseInfo() {
        presenter.setNeedDialog(false);
        // The presenter's dialog flag is false for this load. An empty platform_num is sent when
        // no platform summary is held.
        presenter.postData("api/message/get_platform_enterprise_info.html",
                new CategoryRequest().build(),
                new ParamsBuilder().withDefaults()
                        .put("platform_num", platformBaseVo != null ? platformBaseVo.platform_num : "")
                        .put("saas_id", saasId)
                        .build(), PlatformDetailsV2Vo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Only the enterprise-info path is handled here; the superclass call above runs for every
        // response.
        if (url.contains("api/message/get_platform_enterprise_info.html")) {
            PlatformDetailsV2Vo enterpriseInfo = (PlatformDetailsV2Vo) vo;
            showEnterpriseInfo(enterpriseInfo);
        }
    }

    private void showEnterpriseInfo(PlatformDetailsV2Vo enterpriseInfo) {
        //显示企业信息
        String[] arr = ResourceUtils.getStringArray(R.array.s_arr_platform);
        // Row labels come from the s_arr_platform string array by index, so that array needs at
        // least nine entries. Index 7 is not used, and the business term takes arr[8].
        ArrayList<PlatformDetailsV2Vo.Content> data = new ArrayList<>();
        data.add(new PlatformDetailsV2Vo.Content(arr[0], enterpriseInfo.enterprise_name));
        data.add(new PlatformDetailsV2Vo.Content(arr[1], enterpriseInfo.certification_time));
        data.add(new PlatformDetailsV2Vo.Content(arr[2], enterpriseInfo.business_license_no));
        // General business scope always gets a row, showing the s_nos string when the value is
        // empty.
        data.add(new PlatformDetailsV2Vo.Content(arr[3], !TextUtils.isEmpty(enterpriseInfo.general_business_scope)
                ? enterpriseInfo.general_business_scope : getString(R.string.s_nos)));
        // Permitted scope, build date and business term rows are added only when non-empty, so the
        // list has between five and eight rows.
        if (!TextUtils.isEmpty(enterpriseInfo.permitted_business_scope)) {
            data.add(new PlatformDetailsV2Vo.Content(arr[4], enterpriseInfo.permitted_business_scope));
        }
        data.add(new PlatformDetailsV2Vo.Content(arr[5], enterpriseInfo.enterprise_type));
        if (!TextUtils.isEmpty(enterpriseInfo.enterprise_build_date)) {
            data.add(new PlatformDetailsV2Vo.Content(arr[6], enterpriseInfo.enterprise_build_date));
        }
        if (!TextUtils.isEmpty(enterpriseInfo.enterprise_business_term)) {
            data.add(new PlatformDetailsV2Vo.Content(arr[8], enterpriseInfo.enterprise_business_term));
        }
        // setNewInstance replaces any earlier rows, and the footer is added after the data is set.
        enterpriseAdapter.setNewInstance(data);
        enterpriseAdapter.addFooterView(createFooterView());
    }

    private View createFooterView() {
        // The helper does nothing, so the footer is the view_bottom layout as inflated, with
        // mRecyclerView given as its parent.
        return getHelperView(mRecyclerView, R.layout.view_bottom, new DialogHelper() {
            @Override
            public void help(ViewHelper2 h) {

            }
        });
    }
}
