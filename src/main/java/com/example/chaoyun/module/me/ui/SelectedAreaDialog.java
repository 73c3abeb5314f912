/*
 * Bottom sheet that picks a region in up to four levels (province, city, district, street). Each
 * level is loaded from the server as a RegionAllVo and shown in one shared RecyclerView. names and
 * codes hold the choice for each level at index 0 to 3, and tabViews holds the four header tabs in
 * the same order. Tapping an item stores it at the adapter's current level, clears deeper levels
 * and requests the next level's list. The reply reaches showContentView, which swaps the list and
 * reveals the next tab. Selection ends at the city when the type is TYPE_CITY, at the fourth
 * level, or when a district or street list comes back empty; finishSelection then reports to the
 * listener.
 */
package com.example.chaoyun.module.me.ui;

import app.base.fragment.BaseMvpDialogFragment;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.SelectedAreaAdapter;
import com.example.chaoyun.module.me.vo.RegionAllVo;

import java.util.ArrayList;
import java.util.List;

import com.example.chaoyun.util.DimenUtils;

public class SelectedAreaDialog extends BaseMvpDialogFragment<CommonPresenter> {

    /**
     * Passing this as selected_type stops selection after the city level.
     */
    public static int TYPE_CITY = 1;
    /**
     * Left at its default of 0 in this file. It is used when the arguments carry no type, and any
     * value but TYPE_CITY runs through all levels.
     */
    public static int DEFAULT_TYPE;
    @BindView(R.id.tv_province)
    public TextView tvProvince;/*省*/
    @BindView(R.id.tv_city)
    public TextView tvCity; /*市*/
    @BindView(R.id.tv_area)
    public TextView tvArea; /*地区*/
    @BindView(R.id.tv_county)
    public TextView tvCounty;/*县*/
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    /**
     * Set by newInstance. finishSelection falls back to the host activity if that implements the
     * interface.
     */
    public OnAreaSelectedListener listener;
    public SelectedAreaAdapter adapter;
    public RegionAllVo regionData;
    /**
     * Choice per level, index 0 (province) to 3 (street). A pick at one level sets every later
     * entry to an empty string.
     */
    public String[] names = new String[4];
    public String[] codes = new String[4];
    public List<TextView> tabViews = new ArrayList<>();
    /**
     * Compared against TYPE_CITY only when a city is picked.
     */
    public int selectType;  //选择类型：默认  或  只选择到市

    public interface OnAreaSelectedListener {
        /**
         * codes is the dialog's own array, passed by reference. names is the picked names joined
         * with single spaces, empty levels included. For example, {"A","B","",""} arrives as "A B
         * ".
         */
        void onAreaSelected(String[] codes, String names);
    }

    /**
     * The listener is kept on the instance; only the type goes into the arguments bundle.
     */
    public static SelectedAreaDialog newInstance(OnAreaSelectedListener listener, int selected_type) {
        SelectedAreaDialog dialog = new SelectedAreaDialog();
        Bundle bundle = new Bundle();
        dialog.listener = listener;
        bundle.putInt("type_selected", selected_type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        selectType = getArguments().getInt("type_selected", DEFAULT_TYPE);
        /*添加到集合 方便重置其他项*/
        tabViews.add(tvProvince);
        tabViews.add(tvCity);
        tabViews.add(tvArea);
        tabViews.add(tvCounty);
        adapter = new SelectedAreaAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                SelectedAreaAdapter adapter1 = getAreaAdapter();
                // The adapter's level index picks which slot in names, codes and tabViews the
                // tapped item fills.
                int selectedPosition = adapter1.getLevelIndex();
                String addressName = getAreaAdapter().getItem(position).area_name;
                /*选中相对应的名称*/
                for (int index = 0; index < names.length; index++) {
                    if (index == selectedPosition) {
                        names[index] = addressName;
                        codes[index] = getAreaAdapter().getCode(position);
                        tabViews.get(index).setText(addressName);
                        if (index + 1 < names.length) {

                        }
                    } else if (index > selectedPosition) {
                        names[index] = "";
                        codes[index] = "";
                        tabViews.get(index).setText(getString(R.string.s_please_select));
                    }
                }
                // The tapped item's code becomes the parent code of the next request.
                String parentCode = getAreaAdapter().getCode(position);
                switch (selectedPosition) {
                    case 0:
                        requestCityList(parentCode, addressName);
                        break;
                    // At the city level, TYPE_CITY finishes here and never loads districts.
                    case 1:
                        if (selectType == TYPE_CITY){
                            finishSelection();
                        }else {
                            requestDistrictList(parentCode, addressName);
                        }
                        break;
                    case 2:
                        requestStreetList(parentCode, addressName);
                        break;
                    case 3:
                        finishSelection();
                        break;
                }
            }
        });
    }

    // The item click listener's parameter shadows the adapter field
    private SelectedAreaAdapter getAreaAdapter() {
        return adapter;
    }


    @Override

    public void loadData(Bundle savedInstanceState) {
        // Each load starts at provinces; later levels follow item taps.
        requestProvinceList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selected_area;
    }

    /**
     * A tab tap reopens that level. resetTabs relabels it and hides deeper tabs, then the list
     * reloads from the choice one level up: codes[0] for cities, codes[1] for districts. names and
     * codes keep their values until the next item tap overwrites them.
     */
    @OnClick({R.id.iv_close, R.id.tv_province, R.id.tv_city, R.id.tv_area, R.id.tv_county})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_province:
                resetTabs(0);
                requestProvinceList();
                break;
            case R.id.tv_city:
                resetTabs(1);
                requestCityList(codes[0], names[0]);
                break;
            case R.id.tv_area:
                resetTabs(2);
                requestDistrictList(codes[1], names[1]);
                break;
        }
    }

    private void finishSelection() {
        StringBuffer buffer = null;
        // Joins all four names with single spaces. The null check only keeps a space from going
        // before the first name.
        for (int i = 0; i < names.length; i++) {
            if (buffer == null) {
                buffer = new StringBuffer();
                buffer.append(names[i]);
            } else {
                buffer.append(" ").append(names[i]);
            }
        }
        Log.i("zhbre", buffer.toString());
        // Without a listener from newInstance, the host activity is used if it implements
        // OnAreaSelectedListener. If neither is there, the dialog just closes.
        if (listener == null && getActivity() instanceof OnAreaSelectedListener) {
            listener = (OnAreaSelectedListener) getActivity();
        }
        if (listener != null) {
            listener.onAreaSelected(codes, buffer.toString());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Full width, with the height from DimenUtils.scaleWidth(1088), anchored to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(1088));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

        // Each reply is routed by the path it was posted to and kept in regionData before the
        // matching show method reads it.
        if (url.contains("api/user/get_address_province_list.html")) {
            regionData = (RegionAllVo) vo;
            showProvinceList();
        } else if (url.contains("api/user/get_address_city_list.html")) {
            regionData = (RegionAllVo) vo;
            showCityList();
        } else if (url.contains("api/user/get_address_district_list.html")) {
            regionData = (RegionAllVo) vo;
            showAreaList();
        } else if (url.contains("api/user/get_address_street_list.html")) {
            regionData = (RegionAllVo) vo;
            showCountyList();
        }
    }

    /**
     * Each show method swaps in the new level's list and makes that level's tab visible, so tabs
     * appear as levels are reached.
     */
    private void showProvinceList() {
        adapter.setLevelName("Province");
        adapter.setNewInstance(regionData.data);
        tabViews.get(0).setVisibility(View.VISIBLE);
    }

    private void showCityList() {
        adapter.setLevelName("City");
        adapter.setNewInstance(regionData.data);
        tabViews.get(1).setVisibility(View.VISIBLE);
    }

    private void showAreaList() {
        // An empty district list ends selection at the city, and an empty street list ends it at
        // the district. Province and city lists are shown even when empty.
        if (regionData.data == null || regionData.data.size() == 0) {
            finishSelection();
        } else {
            adapter.setLevelName("Area");
            adapter.setNewInstance(regionData.data);
            tabViews.get(2).setVisibility(View.VISIBLE);
        }
    }

    private void showCountyList() {
        if (regionData.data == null || regionData.data.size() == 0) {
            finishSelection();
        } else {
            adapter.setLevelName("County");
            adapter.setNewInstance(regionData.data);
            tabViews.get(3).setVisibility(View.VISIBLE);
        }
    }

    /****
     * 请求省份列表
     * ****/
    private void requestProvinceList() {
        // Provinces are requested for country_id 1. This and each request below turn on the
        // presenter's loading dialog.
        presenter.setNeedDialog(true);
        presenter.postData("api/user/get_address_province_list.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("country_id", 1)
                        .build(), RegionAllVo.class);
    }

    /*****
     * 请求城市列表
     * ****/
    private void requestCityList(String province_code, String province_name) {
        // Only the parent province code goes in the body; the reply is shown by showCityList.
        presenter.setNeedDialog(true);
        presenter.postData("api/user/get_address_city_list.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("province_code", province_code)
                        .build(), RegionAllVo.class);
    }


    /*****
     * 请求地区列表
     * ****/
    private void requestDistrictList(String city_code, String city_name) {
        // Sends the chosen city's code; an empty reply ends selection in showAreaList.
        presenter.setNeedDialog(true);
        presenter.postData("api/user/get_address_district_list.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("city_code", city_code)
                        .build(), RegionAllVo.class);
    }

    /*****
     * 请求区县列表
     * ****/
    private void requestStreetList(String district_code, String district_name) {
        // Sends the chosen district's code; an empty reply ends selection in showCountyList.
        presenter.setNeedDialog(true);
        presenter.postData("api/user/get_address_street_list.html", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("district_code", district_code)
                        .build(), RegionAllVo.class);
    }

    /**
     * Sets the placeholder on the tab at selectedPosition, and hides and blanks every tab after
     * it; earlier tabs keep their text. For example, resetTabs(1) keeps the province label, shows
     * the placeholder on the city tab and hides district and street.
     */
    private void resetTabs(int selectedPosition) {
        for (int index = 0; index < tabViews.size(); index++) {
            if (index == selectedPosition) {
                tabViews.get(index).setText(getString(R.string.s_please_select));
            } else if (index > selectedPosition) {
                tabViews.get(index).setVisibility(View.GONE);
                tabViews.get(index).setText("");
            }
        }
    }

}
