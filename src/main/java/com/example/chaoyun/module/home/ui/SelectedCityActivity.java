/*
 * Lets the user pick a city. It loads the full city list from the server and shows it sorted, with
 * a letter side bar for jumping through it. A header shows the current selection, the located city
 * and recently picked cities, and a search box filters the loaded list. Picks from the main list
 * go through SwitchCityDialog, which calls back into selectCity. Picks from the header go through
 * showPositioningDialog. Both paths write the chosen name and code to MMKV under
 * selected_address_name and selected_address_code, set result code 20 and finish the activity.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;
import app.base.fragment.BaseDialog;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.model.KeyValue;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.CityListAdapter;
import com.example.chaoyun.module.home.adapter.HistoryAccessCityVideoAdapter;
import com.example.chaoyun.module.home.adapter.SearchCityAdapter;
import com.example.chaoyun.module.home.vo.CityListDealWithVo;
import com.example.chaoyun.module.home.vo.CityListVo;
import com.example.chaoyun.widget.HintSideBar;
import com.example.chaoyun.widget.SideBar;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.winds.widget.usage.TitleView;

import com.example.chaoyun.util.DimenUtils;

public class SelectedCityActivity extends WrapperStatusActivity<CommonPresenter> implements SideBar.OnLetterChangedListener {

    /**
     * Static and reassigned from WrapperApplication.getConfigs() each time the header is built and
     * each time the current-location row is clicked, so it holds the configs as read at the last
     * of those points.
     */
    private static ConfigsVo configs;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.iv_title_lefts)
    ImageView ivTitleLefts;
    @BindView(R.id.et_input_search)
    EditText etInputSearch;
    @BindView(R.id.iv_del_input_search)
    ImageView ivDelInputSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_city_list)
    LinearLayout llCityList;
    /**
     * The full sorted city list from the server. Searches filter this list rather than the
     * adapter's current data, so each search starts again from all cities. onCityListLoaded
     * appends to it and does not clear it.
     */
    List<CityListDealWithVo.ListBean> allCities = new ArrayList<>();
    private MMKV kv;
    @BindView(R.id.mRecyclerView_search)
    RecyclerView mRecyclerViewSearch;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.hintSideBar)
    HintSideBar hintSideBar;

    private CityListAdapter cityAdapter;
    private LinearLayoutManager layoutManager;
    private HistoryAccessCityVideoAdapter historyAdapter;
    private SearchCityAdapter searchAdapter;

    /**
     * 最近访问的城市
     */
    private List<CityListVo.ListBean> recentCities = new ArrayList();


    @Override
    public int getViewLayout() {
        return R.layout.activity_selected;
    }

    /**
     * Callers launching this for a result get code 20 back when a city is confirmed in either
     * dialog.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SelectedCityActivity.class);
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent intent) {
        super.initView(savedInstanceState, mTitleView, intent);
        // kv must be set before createHeaderView runs below, because the header's help callback
        // reads the history through kv.
        kv = WrapperApplication.getDefaultMmkv();

        //状态栏设置
        ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
        hintSideBar.setOnChooseLetterChangedListener(this);
        cityAdapter = new CityListAdapter();
        // The header holds the selection text, the located city and the recent grid, and sits
        // above every city row.
        cityAdapter.addHeaderView(createHeaderView());
        layoutManager= new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // List rows are CityListDealWithVo.ListBean, but selectCity and the stored history
                // use CityListVo.ListBean, so only adcode and city_name are copied across.
                CityListVo.ListBean bean = new CityListVo.ListBean();
                bean.adcode = cityAdapter.getItem(position).adcode;
                bean.city_name = cityAdapter.getItem(position).city_name;
                showSwitchCityDialog(bean);
            }
        });
        // setupSearchInput, called next, sets the hint again to f_search, and that later value is
        // the one shown.
        etInputSearch.setHint(getString(R.string.s_search_region_name));
        setupSearchInput();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadCityList();
    }

    @Override
    public View getEmptyView(RecyclerView recyclerView, int marginTop, CharSequence text) {
        // 自定义EmptyView
        return getHelperView(recyclerView, R.layout.city_list_empty, new DialogHelper() {

            @Override
            public void help(ViewHelper2 helper) {
            }
        });
    }

    public View createHeaderView() {
        return getHelperView(mRecyclerView, R.layout.head_city, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {
                configs = WrapperApplication.getConfigs();
                TextView tv_selected_city = helper.getView(R.id.tv_selected_city);
                TextView tv_this_city = helper.getView(R.id.tv_this_city);
                LinearLayout ll_recent_visit = helper.getView(R.id.ll_recent_visit);

                RecyclerView mRecyclerView_recently = helper.getView(R.id.mRecyclerView_recently);
                // Picks the label text in order: a stored this_address_name, then
                // configs.local_city, then the s_tongcheng string. For example, with no stored
                // name and local_city empty, the label becomes the location prefix, a space, and
                // the s_tongcheng text.
                String address_name = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
                if (!TextUtils.isEmpty(address_name)) {
                    tv_selected_city.setText(String.format("%1$s%2$s", getString(R.string.s_current_selected_location), address_name));
                } else {
                    if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                        tv_selected_city.setText(String.format("%1$s%2$s", getString(R.string.s_current_selected_location), WrapperApplication.getConfigs().local_city));
                    } else {
                        tv_selected_city.setText(String.format("%1$s %2$s", getString(R.string.s_current_selected_location), getString(R.string.s_tongcheng)));
                    }
                }
                tv_this_city.setText(!TextUtils.isEmpty(configs.local_city) ? configs.local_city : getString(R.string.s_tongcheng));

                // The history JSON is written by selectCity with Gson and read back here with
                // fastjson. The recent-visit section is made visible here only when the stored
                // string is non-empty.
                String historyString = kv.decodeString("history_access_city", "");
                if (!TextUtils.isEmpty(historyString)) {
                    recentCities = JSON.parseArray(historyString, CityListVo.ListBean.class);
                    ll_recent_visit.setVisibility(View.VISIBLE);
                }
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickId = v.getId();

                        if (clickId == R.id.ll_current_location) {  //当前城市
                            configs = WrapperApplication.getConfigs();
                            // Passes an empty code when configs has no local_city_code, and that
                            // empty string is what gets stored on confirm.
                            showPositioningDialog(!TextUtils.isEmpty(configs.local_city) ? configs.local_city : getString(R.string.s_tongcheng),
                                    !TextUtils.isEmpty(configs.local_city_code) ? configs.local_city_code : "");
                        }
                    }
                }, R.id.ll_current_location);
                historyAdapter = new HistoryAccessCityVideoAdapter();
                // Four columns, so the eight-entry cap in selectCity fills at most two rows.
                mRecyclerView_recently.setLayoutManager(new GridLayoutManager(mActivity, 4));
                mRecyclerView_recently.setAdapter(historyAdapter);
                historyAdapter.setNewInstance(recentCities);
                historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                        showPositioningDialog(historyAdapter.getItem(position).city_name, historyAdapter.getItem(position).adcode);
                    }
                });
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.et_input_search, R.id.iv_del_input_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_del_input_search:
                etInputSearch.setText("");
                break;
            // The search action turns focusability off, so tapping the box turns it back on to
            // allow typing again.
            case R.id.et_input_search:
                etInputSearch.setFocusable(true);
                etInputSearch.setFocusableInTouchMode(true);
                etInputSearch.setFocusable(true);
                Handler handler1 = new Handler();
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);

                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Every presenter response arrives here. Only the city-list URL is routed on, matching the
        // path posted in loadCityList.
        if (url.contains("api/common/get_city_list.html")) {
            onCityListLoaded((CityListVo) vo);
        }
    }

    /**
     * 当前用户所在城市，包括以前访问过的几个城市
     */
    private void showPositioningDialog(String name, String code) {
        new BaseDialog(mActivity) {

            @Override
            public void setDialogParams(Dialog dialog) {
                // The dialog cannot be dismissed by back or an outside tap; only its two buttons
                // close it. Its width is 620 scaled by DimenUtils.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_show_positioning;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_positioning_txt, String.format("%1$s\"%2$s\"", SelectedCityActivity.this.getString(R.string.s_switch_city), name));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.tv_cancel) {
                            dismiss();
                        } else if (id == R.id.tv_confirm) {
                            // On confirm, this path stores only the name and code, sets result 20
                            // and finishes. Unlike selectCity, it neither updates the history nor
                            // posts the EventBus event.
                            kv.encode("selected_address_name", name);
                            kv.encode("selected_address_code", code);
                            SelectedCityActivity.this.setResult(20);
                            SelectedCityActivity.this.finish();
                            dismiss();
                        }
                    }
                }, R.id.tv_cancel,
                        R.id.tv_confirm);
            }
        }.show();
    }

    private String searchKeyword;

    /**
     * 搜索城市
     */
    private void setupSearchInput() {
        etInputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputSearch, 0);
                }
            }
        });
        etInputSearch.setHint(getString(R.string.f_search));
        etInputSearch.setImeActionLabel(getString(R.string.f_search), EditorInfo.IME_ACTION_SEARCH);
        etInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The filter is a case-sensitive substring match on city_name over allCities. For
                // example, the keyword "an" keeps every city whose name contains "an". An empty
                // keyword leaves the list and keyboard as they are.
                searchKeyword = etInputSearch.getText().toString();

                if (TextUtils.isEmpty(searchKeyword)) {
                } else {
                    List<CityListDealWithVo.ListBean> searchParam = new ArrayList<>();
                    for (int i = 0; i < allCities.size(); i++) {
                        CityListDealWithVo.ListBean tempBean = allCities.get(i);
                        if (tempBean.city_name.contains(searchKeyword)) {
                            searchParam.add(tempBean);
                        }
                    }
                    // The custom empty view is attached only when nothing matches, so the adapter
                    // shows city_list_empty instead of a blank list.
                    if (searchParam.size() == 0) {
                        cityAdapter.setEmptyView(getEmptyView(mRecyclerView, -1, ""));
                    }
                    cityAdapter.setNewInstance(searchParam);
                    // Dropping focusability and focus, then hiding the keyboard, ends the search
                    // session. onViewClicked restores focusability when the box is tapped.
                    etInputSearch.setFocusable(false);
                    etInputSearch.setFocusableInTouchMode(false);
                    etInputSearch.clearFocus();
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInputSearch.getWindowToken(), 0);
                }

                // Returns true for every editor action, so the action is always consumed, even
                // when nothing was searched.
                return true;
            }
        });
    }

    /**
     * 加载城市
     */
    private void loadCityList() {
        CommonPresenter presenter = this.presenter;
        CategoryRequest request = new CategoryRequest();
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // The request is sent with empty builders. The result comes back through showContentView,
        // which calls onCityListLoaded.
        presenter.postData("api/common/get_city_list.html", request.build(), paramsBuilder.build(), CityListVo.class);
    }

    private void onCityListLoaded(CityListVo baseVo) {
        // Each entry is rebuilt as CityListDealWithVo.ListBean, the type that Collections.sort
        // orders by its natural ordering and that the adapter's letter lookup works on.
        if (baseVo.list.size() != 0) {
            for (int i = 0; i < baseVo.list.size(); i++) {
                CityListVo.ListBean tempBean = baseVo.list.get(i);
                allCities.add(new CityListDealWithVo.ListBean(tempBean.city_name, tempBean.adcode));
            }
        }
        Collections.sort(allCities);
        cityAdapter.setNewInstance(allCities);
    }

    @Override
    public void onLetterChanged(String letter) {
        // Only the first character of the side-bar letter is used. -1 means no city starts with
        // it, so nothing scrolls. Offset 0 puts the matching row at the top of the list.
        int position = cityAdapter.getLetterPosition(letter.charAt(0));
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onLetterReleased() {
    }

    private void showSwitchCityDialog(CityListVo.ListBean bean) {
        new SwitchCityDialog(this, mActivity, bean).show();
    }

    void selectCity(CityListVo.ListBean bean) {
        // The history is deduplicated by adcode. A city already in the history is not moved, so
        // the order stays as it was.
        boolean isContain = false;
        for (int i = 0; i < recentCities.size(); i++) {
            if (bean.adcode.equals(recentCities.get(i).adcode)) {
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            // Caps the history at 8. With 8 entries, the last (oldest) one at index 7 is removed,
            // leaving 7, and the new city goes in at index 0, giving 8 again.
            if (recentCities.size() == 8) {
                recentCities.remove(7);
            }
            recentCities.add(0, bean);
            Gson gson = new Gson();
            String json = gson.toJson(recentCities);
            kv.encode("history_access_city", json);
        }
        kv.encode("selected_address_name", bean.city_name);
        kv.encode("selected_address_code", bean.adcode);
        // Posts KeyValue(1) on the default EventBus for any subscribers, then returns result 20 to
        // the caller.
        EventBus.getDefault().post(new KeyValue(1));
        setResult(20);
        finish();
    }

}
