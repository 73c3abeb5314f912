/*
 * Shows a two-column, paged grid of short videos for one city, using a city read from MMKV: a
 * saved selection first, otherwise the located city. Refresh resets the paging cursor and posts
 * the city video list request. Load-more raises the page while the last response reported more
 * data. showContentView routes each response by the URL it came from, and onError rolls back a
 * failed page. All paging and filter state lives in videoListEncapsulation, which is also handed
 * to the video detail screen on a tap. Tapping the city bar opens SelectedCityActivity with
 * request code 20, and every return from it reloads from page 1.
 */
package com.example.chaoyun.module.home.ui;

import app.base.fragment.BaseMvpFragment;
import app.media.cache.ResourceUtils;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.SmallVideoAdapter;
import com.example.chaoyun.module.home.vo.WeatherVo;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListVo;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class CityFragment extends BaseMvpFragment<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_this_city)
    public TextView tvThisCity;
    @BindView(R.id.ll_city)
    public LinearLayout llcity;
    @BindView(R.id.tv_switch_city)
    public TextView tvSwitchCity;
    @BindView(R.id.ll_switch_city)
    public LinearLayout llSwitchCity;
    @BindView(R.id.ll_city_main)
    public LinearLayout llCityMain;
    @BindView(R.id.iv_vity)
    public ImageView ivVity;
    @BindView(R.id.view_line)
    public View view_line;
    public SmallVideoAdapter smallVideoAdapter;

    /**
     * Read from the arguments in initView; only TYPE_CITY_HEADER and TYPE_CITY_LIST get styling,
     * and any other value gets neither branch.
     */
    public int type;

    /**
     * Holds page, max_vid, has_more_data and city_code for requests, plus the list and position
     * sent to the detail activity, so paging and playback share one object.
     */
    public VideoListEncapsulation videoListEncapsulation = new VideoListEncapsulation();
    public static final int TYPE_CITY_HEADER = 2;
    public static final int TYPE_CITY_LIST = 3;
    /**
     * Static and assigned in initView; updateCityDisplay reads it, so it must not run before
     * initView.
     */
    public static MMKV mmkv;

    /**
     * The type is put in the arguments bundle, which initView reads back; creating the fragment
     * any other way leaves getArguments() null.
     */
    public static CityFragment newInstance(int type) {
        CityFragment fragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        mmkv = WrapperApplication.getDefaultMmkv();
        //如果选择过城市,优先返回这个城市
        String SelectedCityName = mmkv.decodeString("selected_address_name");
        String SelectedCityCode = mmkv.decodeString("selected_address_code");
        // The located city replaces the selection when nothing was chosen or the choice equals the
        // s_tongcheng string.
        if (TextUtils.isEmpty(SelectedCityName) || SelectedCityName.equals(getString(R.string.s_tongcheng))) {
            //定位的城市
            SelectedCityName = mmkv.decodeString("this_address_name");
            SelectedCityCode = mmkv.decodeString("this_address_code");
        }
        // Only the header type sets city_code here; for TYPE_CITY_LIST it keeps whatever
        // VideoListEncapsulation starts with.
        if (type == TYPE_CITY_HEADER) {
            view_line.setVisibility(View.GONE);
            llcity.setBackgroundResource(R.drawable.shape_gradient_blue);
            llCityMain.setBackgroundColor(ResourceUtils.getColor(R.color.colorFore));
            // Drawable alpha runs 0 to 255, so 50 leaves the switch button background about 20
            // percent opaque.
            llSwitchCity.getBackground().setAlpha(50);
            tvThisCity.setTextColor(ResourceUtils.getColor(R.color.colorFore));
            tvSwitchCity.setTextColor(ResourceUtils.getColor(R.color.colorFore));
            ivVity.setVisibility(View.GONE);
            videoListEncapsulation.city_code = SelectedCityCode;
            // Label precedence is stored city name, then the configured local_city, then the
            // s_tongcheng string, each after the s_current_position prefix.
            if (!TextUtils.isEmpty(SelectedCityName)) {
                tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), SelectedCityName));
            } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), WrapperApplication.getConfigs().local_city));
                videoListEncapsulation.city_code = SelectedCityCode;
            } else {
                tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), getString(R.string.s_tongcheng)));
            }
        } else if (type == TYPE_CITY_LIST) {
            view_line.setVisibility(View.VISIBLE);
            llCityMain.setBackgroundColor(ResourceUtils.getColor(R.color.textSuper));
        }
        Log.i("zhb_city_code", SelectedCityName + "  " + SelectedCityCode);
        smallVideoAdapter = new SmallVideoAdapter();
        // Highlighting is turned on only when the configured app_home_mode is 3.
        smallVideoAdapter.setLineHighlighted(WrapperApplication.getConfigs().app_home_mode == 3);
        mNestedRefreshLayout.setOnRefreshListener(this);//下拉刷新
        smallVideoAdapter.getLoadMoreModule().setOnLoadMoreListener(this);//上拉加载
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.setAdapter(smallVideoAdapter);
        smallVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Position and the adapter's current data are copied into the shared object just
                // before launch, so the detail screen gets the list as loaded so far.
                videoListEncapsulation.position = position;
                videoListEncapsulation.list = smallVideoAdapter.getData();
                startActivity(VideoDetailsActivityV2.createIntent(mActivity, 1, videoListEncapsulation));

            }
        });
    }


    @Override
    public void loadData(Bundle savedInstanceState) {
        // The first load goes through onRefresh, so it also resets page and max_vid.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // has_more_data comes from the last response; for example, after page 2 reports 1, the
        // page becomes 3 and is requested, and after a 0 the footer shows its end state.
        if (videoListEncapsulation.has_more_data == 1) {
            videoListEncapsulation.page++;
            requestVideoList(false);
        } else {
            smallVideoAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // Responses are told apart by a substring of the request URL, and data is cast to the
        // matching type.
        if (url.contains("api/video/get_city_video_list.html")) {
            VideoListVo vo = (VideoListVo) data;
            videoListEncapsulation.has_more_data = vo.has_more_data;
            videoListEncapsulation.max_vid = vo.max_vid;
            // Page 1 replaces the whole list and re-enables load-more, which onRefresh turned off;
            // later pages append and close the footer's loading state.
            if (videoListEncapsulation.page == 1) {
                mNestedRefreshLayout.finishRefresh();
                // The empty view is set only when the first page is empty.
                if (vo.list.size() == 0) {//添加空页面
                    smallVideoAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_temporarily_data)));
                }
                smallVideoAdapter.setNewInstance(vo.list);
                smallVideoAdapter.getLoadMoreModule().setEnableLoadMore(true);//打开加载更多
            } else {
                smallVideoAdapter.addData(vo.list);
                smallVideoAdapter.getLoadMoreModule().loadMoreComplete();//完成功能
            }
        } else if (url.contains("api/common/get_weather_info.html")) {
            WeatherVo weatherVo = (WeatherVo) data;
            // Joins temperature, weather and today's range with single spaces.
            String describe = String.format("%1$s %2$s %3$s",
                    weatherVo.temperature,
                    weatherVo.weather,
                    weatherVo.today_temperature_area
            );
            if (!TextUtils.isEmpty(describe)) {
                tvThisCity.setText(describe);
            } else {
                tvThisCity.setText(getString(R.string.s_city_present));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is checked as the result code here. Every result, cancel included, still clears
        // max_vid and reloads from page 1.
        if (resultCode == 20) {//切换城市的返回
            //这里要更新视频code & 顶部文字显示
            updateCityDisplay();
        }
        videoListEncapsulation.page = 1;
        videoListEncapsulation.max_vid = 0;
        requestVideoList(false);
    }

    @Override
    public void onError(app.net.request.ApiResult result) {
        super.onError(result);
        // A failed load-more (page above 1) steps the page back so the next attempt asks for the
        // same page again: page 3 fails, page returns to 2, and the next onLoadMore asks for 3
        // again.
        if (videoListEncapsulation.page > 1) {
            videoListEncapsulation.page--;
            smallVideoAdapter.getLoadMoreModule().loadMoreFail();
        } else {
            mNestedRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until page 1 arrives, so the footer cannot request a further page
        // while the list is being reset.
        smallVideoAdapter.getLoadMoreModule().setEnableLoadMore(false);
        videoListEncapsulation.page = 1;
        videoListEncapsulation.max_vid = 0;
        requestVideoList(false);
        if (type == TYPE_CITY_HEADER) {
            updateCityDisplay();
        }
    }

    /**
     * 获取城市数据
     */
    private void requestVideoList(boolean needDialog) {
        // Without a presenter the request is skipped and no callback follows.
        if (presenter != null) {
            presenter.setNeedDialog(needDialog);
            // max_vid is copied from the previous response and reset to 0 on refresh, so it and
            // page together act as the cursor.
            presenter.postData("api/video/get_city_video_list.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("max_vid", videoListEncapsulation.max_vid)
                            .put("page", videoListEncapsulation.page)
                            .put("city_code", videoListEncapsulation.city_code)
                            .build(),
                    VideoListVo.class);
        }
    }

    /**
     * Repeats the lookup from initView, updating city_code before setting the label.
     */
    private void updateCityDisplay() {
        String SelectedCityName = mmkv.decodeString("selected_address_name");
        String SelectedCityCode = mmkv.decodeString("selected_address_code");
        if (TextUtils.isEmpty(SelectedCityName) || SelectedCityName.equals(getString(R.string.s_tongcheng))) {
            SelectedCityName = mmkv.decodeString("this_address_name");
            SelectedCityCode = mmkv.decodeString("this_address_code");

        }
        videoListEncapsulation.city_code = SelectedCityCode;
        if (!TextUtils.isEmpty(SelectedCityName)) {
            tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), SelectedCityName));
        } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
            tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), WrapperApplication.getConfigs().local_city));
        } else {
            tvThisCity.setText(String.format("%1$s%2$s", getString(R.string.s_current_position), getString(R.string.s_tongcheng)));
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before initView builds the adapter; the null check skips the refresh
        // in that case.
        if (isVisibleToUser) {
            //执行刷新
            if (smallVideoAdapter != null) {
                onRefresh();
            }
        }

    }

    @OnClick(R.id.ll_city)
    public void onViewClicked() {
        // Request code 20 starts the city picker, and onActivityResult reloads the list when it
        // returns.
        startActivityForResult(SelectedCityActivity.newIntent(mActivity), 20);
    }
}
