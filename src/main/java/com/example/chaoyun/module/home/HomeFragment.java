/*
 * Builds the news home screen: a header with a search hint, a city or weather label and a live or
 * release entry, over a tab strip and a ViewPager with one NewsFragmentV2 per channel. initView2
 * sets up the header, the network receiver and the map, and loadData requests the category list
 * (or uses the saved channel JSON when offline). showContentView sends that response to
 * buildChannels, which merges the server list with the user's saved order and then runs init and
 * initIndicator in that order. A city channel with id -2 starts a location flow: permission check,
 * a location fix or cached location, a city title update and a weather request. Channels, titles,
 * fragments, currentPage and the MMKV store are shared by all these steps.
 */
package com.example.chaoyun.module.home;

import app.core.AppConfig;
import app.core.CertificationNavigator;
import app.core.LocationCache;
import common.app.core.event.model.ChannelResetEvent;
import com.app.core.event.channel.ChannelChangedEvent;
import app.model.KeyValue;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import brilanix.util.ThreadUtils;
import app.permission.PermissionRequester;
import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;
import app.media.cache.GpsChecker;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ui.EditChannelDialog;
import com.example.chaoyun.module.home.ui.NewsFragmentV2;
import com.example.chaoyun.module.home.ui.SearchActivity;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.home.vo.CategoryVo;
import com.example.chaoyun.module.home.vo.CategoryVoV2;
import com.example.chaoyun.module.home.vo.WeatherVo;
import com.example.chaoyun.module.live.LookLiveActivity;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.component.SolveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 资讯首页
 */
public class HomeFragment extends BaseListFragment<CommonPresenter> implements EditChannelDialog.OnResultListener, NetBroadcastReceiver.NetworkListener, TencentLocationListener, LocationSource, NewsFragmentV2.OnRedVisibilityListener, PermissionUtils.PermissionCallback {
    /**
     * Fields bound by ButterKnife to views in fragment_home; the binder assigns them, so they stay
     * non-private.
     */
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.view_indicator)
    public View view_indicator;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    @BindView(R.id.tv_search_title)
    public TextView tvSearchTitle;
    @BindView(R.id.rl_head_empty_view)
    public RelativeLayout rl_head_empty_view;
    @BindView(R.id.ll_indicator)
    public LinearLayout ll_indicator;
    @BindView(R.id.ll_search_title)
    public LinearLayout llSearchTitle;
    @BindView(R.id.iv_red_img)
    public ImageView ivRedImg;
    @BindView(R.id.rl_red)
    public RelativeLayout rlRed;
    @BindView(R.id.ll_head_v2)
    public LinearLayout llHeadV2;
    @BindView(R.id.ll_def_head)
    public LinearLayout lldefHead;
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * Cleared and refilled by createFragments, so index i here always matches channels.get(i) and
     * titles[i] after each rebuild.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    public SelLiveOrVideoDialog liveDialog;
    /**
     * Page order of the pager; buildChannels adds a city entry with id -2 and a recommended entry
     * with id -1 in front of the server categories.
     */
    public List<CategoryVo.DataBean> channels;
    /**
     * Rebuilt by createFragments; entry currentPage is later overwritten with a city name by
     * applyLocation, onLocationChanged and onActivityResult.
     */
    public String[] titles;
    /**
     * Last visibility passed to onRedVisibilityChanged, so repeated calls with the same value
     * start no new animation.
     */
    public boolean redVisible;
    public MMKV kv;
    /**
     * Category id of the selected page; -1 at start makes createFragments take the first channel's
     * id.
     */
    public int categoryId = -1;
    /**
     * Set only when the city page is selected (or left at 0), and used as the index of the city
     * title and city child fragment.
     */
    public int currentPage = 0;
    /**
     * Static, so one dialog is shared across instances; showPermissionDialog cancels the previous
     * one before building a new one.
     */
    public static AlertDialog permissionDialog;
    public BaseDialog positioningHelpDialog;
    /**
     * False while the badge translate animation runs; onAnimationEnd sets it back to true.
     */
    public boolean animationDone = true;
    public String hotSearch;
    public CategoryVoV2 categoryVo;
    public CommonNavigator navigator;
    public ConfigsVo configs;
    private NetBroadcastReceiver receiver;

    //-------------以下为地图定位使用参数
    // 地图变量
    public TencentMap map;
    public FragmentManager fManager;
    public SupportMapFragment mapFragment;
    /**
     * Set by activate and cleared by deactivate; latitude and longitude below feed requestWeather.
     */
    public LocationSource.OnLocationChangedListener listener;
    public TencentLocationManager locationManager;
    public TencentLocationRequest request;
    public double latitude; // 纬度
    public double longitude; // 经度

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
        kv = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        // open_live equal to 1 shows the second header layout, any other value shows the default
        // one.
        if (configs.open_live == 1) {
            lldefHead.setVisibility(View.GONE);
            llHeadV2.setVisibility(View.VISIBLE);
        } else {
            lldefHead.setVisibility(View.VISIBLE);
            llHeadV2.setVisibility(View.GONE);
        }
        // Alpha 60 of 255 leaves the search box background mostly transparent.
        llSearchTitle.getBackground().setAlpha(60);
        refreshSearchTitle();
        receiver = new NetBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroyView; the listener it calls,
        // onNetworkChanged, has an empty body.
        mActivity.registerReceiver(receiver, intentFilter);
        receiver.setListener(this::onNetworkChanged);

        fManager = getChildFragmentManager();
        // The map comes from a child fragment in the layout; initLocation later makes this
        // fragment its location source.
        mapFragment = (SupportMapFragment) fManager.findFragmentById(R.id.map_frag);
        map = mapFragment.getMap();
        // Only when the config flag is 1 does the badge show, with its frame animation running.
        if (WrapperApplication.getConfigs().ad_app_video_status == 1) {
            ((AnimationDrawable) ivRedImg.getBackground()).start();
            rlRed.setVisibility(View.VISIBLE);
        } else rlRed.setVisibility(View.GONE);
    }

    @Override
    public boolean isLoadMore() {
        // Fetches the default MMKV on each call; an absent key decodes as false, so load-more
        // stays on unless the flag is stored as true.
        kv = WrapperApplication.getDefaultMmkv();
        return !kv.decodeBool("is_main_activity_tab_item_one_is_home");
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Online, the list is always requested. Offline, the saved channel JSON builds the pages
        // directly, and only an empty cache falls back to a request.
        if (isNetworkAvailable()) {
            requestCategoryList();
        } else {
            notifyContentShown();
            String channel = kv.decodeString("channel", "");
            if (TextUtils.isEmpty(channel)) {
                requestCategoryList();
            } else {
                channels = JSON.parseArray(channel, CategoryVo.DataBean.class);
                init();
                initIndicator();
            }
        }
    }

    /**
     * The adapter reads titles when it is built and when views are created, so titles must be
     * filled first; a new adapter is made each time titles change.
     */
    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Line width and offset are scaled through DimenUtils, so the indicator tracks
                // screen width instead of fixed pixels.
                linePagerIndicator.setLineWidth(DimenUtils.scaleWidth(30));
                linePagerIndicator.setYOffset(DimenUtils.scaleWidth(8));
                linePagerIndicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                // Padding is raw pixels, while the text size below is a scaled pixel value.
                titleView.setPadding(20, 0, 20, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(34));    //设置TextView的大小
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager; ViewPagerHelper then keeps the indicator
                        // in step.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
    }

    /**
     * No loading dialog; the reply comes back through showContentView, matched on this URL.
     */
    private void requestCategoryList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/news/get_category_list_194.html", new CategoryRequest().build(), null, CategoryVoV2.class);
    }

    /**
     * A valid cached location is used at once without asking the system; otherwise request code 36
     * runs the permission check, which calls back into applyPermission or havePermission.
     */
    private void checkLocationPermission() {
        if (LocationCache.hasValidLocation()) {
            applyLocation();
        } else {
            PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Sends the current latitude and longitude fields, so one of applyLocation or
     * onLocationChanged must have set them first; the reply is handled in showContentView.
     */
    private void requestWeather() {
        presenter.setNeedDialog(false);
        presenter.postData("api/common/get_weather_info.html", new CategoryRequest().build(), new ParamsBuilder().put("lat", latitude).put("lng", longitude).build(), WeatherVo.class);
    }

    /**
     * Calls createFragments, which also fills titles, so it must run before initIndicator builds
     * tab views from titles.
     */
    private void init() {
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        // Old page views are removed before the new adapter is attached.
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the city page records its index and starts the location flow for it.
                categoryId = channels.get(position).category_id;
                if (categoryId == -2) {
                    currentPage = position;
                    checkLocationPermission();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not report the initial page through onPageSelected, so a city channel at
        // position 0 is checked here by hand.
        if (currentPage == 0) {
            categoryId = channels.get(currentPage).category_id;
            if (categoryId == -2) {
                if (LocationCache.hasValidLocation()) {
                    applyLocation();
                } else {
                    PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }
    }

    /**
     * Builds one child per channel, passing this fragment as the red-visibility listener. Example:
     * channels [Recommended(-1), CityName(-2), Sports(7)] gives three fragments and titles of the
     * three names; categoryId stays -1 because the first id is -1.
     */
    private ArrayList<BaseMvpFragment> createFragments() {
        fragments.clear();
        titles = new String[channels.size()];
        if (categoryId == -1) {
            categoryId = channels.get(0).category_id;
        }
        for (int i = 0; i < channels.size(); i++) {
            fragments.add(NewsFragmentV2.newInstance(channels.get(i).category_id, this));
            titles[i] = channels.get(i).cate_name;
        }
        return fragments;
    }

    /**
     * The search hint comes from configs and the city label from the city_name key that the
     * weather reply saves; with no saved city the label is empty.
     */
    private void refreshSearchTitle() {
        hotSearch = configs == null ? "" : configs.hot_search;
        tvSearchTitle.setText(hotSearch);
        String local_city = WrapperApplication.getDefaultMmkv().decodeString("city_name");
        WrapperApplication.getDefaultMmkv().decodeString("temperature");
        tvTemperature.setText(TextUtils.isEmpty(local_city) ? "" : local_city);
    }

    /**
     * 定位初始化
     */
    private void initLocation() {
        // 获取单例对象
        locationManager = TencentLocationManager.getInstance(mActivity);
        // 设置坐标系为 腾讯坐标系
        locationManager.setCoordinateType(1);
        // The request must exist before the map is enabled below, because enabling my-location
        // makes the map call activate, which passes this request to the manager.
        request = TencentLocationRequest.create();
        // 设定定位请求级别为4
        request.setRequestLevel(4);
        // 设置定位周期(位置改变周期)为3s
        request.setInterval(3000);
        map.setLocationSource(this);
        // 显示定位
        map.setMyLocationEnabled(true);
    }

    /**
     * A fresh navigator is built each call; adjust mode off lets tabs keep their natural width and
     * scroll.
     */
    private void initIndicator() {
        navigator = new CommonNavigator(mActivity);
        navigator.setAdjustMode(false);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * app_customer_home equal to 1 wins over the mode; modes 1 to 3 pick the variant classes, and
     * mode 4 or any other value gives this class.
     */
    public static BaseListFragment createHomeFragment() {
        if (WrapperApplication.getConfigs().app_customer_home == 1) {
            return HomeFragmentCustom.newInstance();
        }
        int app_home_mode = WrapperApplication.getConfigs().app_home_mode;
        if (app_home_mode == 1) {
            return HomeFragmentV1.newInstance();
        } else if (app_home_mode == 2) {
            return HomeFragmentV2.newInstance();
        } else if (app_home_mode == 3) {
            return HomeFragmentV3.newInstance();
        } else if (app_home_mode == 4) {
            return new HomeFragment();
        } else {
            return new HomeFragment();
        }
    }

    /**
     * The first fix stores the city and its code and reports no change. Later fixes compare only
     * city names: stored "A" and new "B" gives true, while a new code with the same name gives
     * false.
     */
    private boolean isCityChanged(String city, String cityCode) {
        String position_city = kv.decodeString("positioning_city");
        String positioning_city_code = kv.decodeString("positioning_city_code");
        if (TextUtils.isEmpty(position_city) || TextUtils.isEmpty(positioning_city_code)) {
            kv.encode("positioning_city", city);
            kv.encode("positioning_city_code", cityCode);
            return false;
        } else {
            return !position_city.equals(city);
        }
    }

    /**
     * EventBus handler; the rebuild is deferred through ThreadUtils.post instead of running inside
     * the event delivery.
     */
    @Subscribe
    public void onMemberEvent(ChannelChangedEvent event) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                loadCachedChannels();
            }
        });
    }

    /**
     * Rebuilds pages from the saved channel JSON, then reselects the page whose id matches
     * categoryId and calls that child with result code 2. If no id matches, the pager stays on its
     * first page.
     */
    private void loadCachedChannels() {
        List<CategoryVo.DataBean> list = JSON.parseArray(kv.decodeString("channel", ""), CategoryVo.DataBean.class);
        channels = new ArrayList<>();
        channels.addAll(list);
        init();
        initIndicator();

        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).category_id == categoryId) {
                mViewPager.setCurrentItem(i);
                fragments.get(i).onActivityResult(0, 2, null);
                break;
            }
        }
    }

    /**
     * Turns categoryVo into the channel list, saves it, sets the tab strip visibility and then
     * builds pages and tabs.
     */
    private void buildChannels() {
        channels = new ArrayList<>();
        // An empty server list gives only the city and recommended entries, and that list is not
        // written to the channel key.
        if (categoryVo == null || categoryVo.cate_list == null || categoryVo.cate_list.size() == 0) {
            // The city tab name prefers the selected address, then the located address, then the
            // config city, then the default string.
            if (categoryVo.cate_news_city_show == 1) {
                String this_address_name = kv.decodeString("this_address_name");
                String selected_address_name = kv.decodeString("selected_address_name");
                CategoryVo.DataBean d = new CategoryVo.DataBean();
                d.category_id = -2;
                if (!TextUtils.isEmpty(selected_address_name)) {
                    this_address_name = selected_address_name;
                } else if (TextUtils.isEmpty(this_address_name)) {
                    if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                        this_address_name = WrapperApplication.getConfigs().local_city;
                    } else {
                        this_address_name = getString(R.string.s_tongcheng);
                    }
                }
                d.cate_name = this_address_name;
                // Both synthetic entries go to index 0, so the recommended one, added last, ends
                // up first: [Recommended, City].
                channels.add(0, d);
            }
            if (categoryVo.cate_news_tuijian_show == 1) {
                CategoryVo.DataBean d = new CategoryVo.DataBean();
                d.category_id = -1;
                d.cate_name = getString(R.string.s_recommended);
                channels.add(0, d);
            }
        } else {
            // The saved order is used only when it exists and the modified flag is true; otherwise
            // the server order is taken as is.
            String channel = kv.decodeString("channel", "");
            // 如果之前已经保存，并且用户修改过，则使用之前保存的， 再和cate_list 对比更新名字和是否存在
            if (TextUtils.isEmpty(channel) || !kv.decodeBool("modified_Classification_consulting")) {
                // 没有保存，就用新的数据
                channels.addAll(categoryVo.cate_list);
            } else {
                // 再和cate_list 对比更新名字和是否存在
                List<CategoryVo.DataBean> as = JSON.parseArray(channel, CategoryVo.DataBean.class);
                if (as != null && as.size() != 0) {
                    // Marks each saved entry still on the server and copies over the server's
                    // current name.
                    for (int i = 0; i < as.size(); i++) {
                        as.get(i).isExist = false;
                        for (int j = 0; j < categoryVo.cate_list.size(); j++) {
                            if (as.get(i).category_id == categoryVo.cate_list.get(j).category_id) {
                                as.get(i).cate_name = categoryVo.cate_list.get(j).cate_name;
                                as.get(i).isExist = true;
                            }
                        }
                    }
                    // Marks each server entry already in the saved list, and records its server
                    // position in index for placing new entries.
                    for (int i = 0; i < categoryVo.cate_list.size(); i++) {
                        categoryVo.cate_list.get(i).isExist = false;
                        categoryVo.cate_list.get(i).index = i;
                        for (int j = 0; j < as.size(); j++) {
                            if (categoryVo.cate_list.get(i).category_id == as.get(j).category_id) {
                                categoryVo.cate_list.get(i).isExist = true;
                            }
                        }
                    }
                }

                // Runs backwards so that removing an entry does not shift the ones still to be
                // checked.
                for (int i = as.size() - 1; i >= 0; i--) {
                    if (!as.get(i).isExist) {
                        // 保存中不存在， 就是在上一次选择之前就已经删除，直接删除保存中的不显示
                        as.remove(i);
                    }
                }
                // After this, cate_list holds only categories new since the saved list was made.
                for (int i = categoryVo.cate_list.size() - 1; i >= 0; i--) {
                    if (categoryVo.cate_list.get(i).isExist) {
                        // 在保存中已经存在，所以当前分类没有新增，所以删除，不用显示
                        categoryVo.cate_list.remove(i);
                    }
                }

                channels.addAll(as);
                // Each new category goes to its server position when that fits, otherwise to the
                // end. Example: saved [B, A], server [A, B, C]: C has index 2, channels size is 2,
                // so the result is [B, A, C].
                for (int i = 0; i < categoryVo.cate_list.size(); i++) {
                    CategoryVo.DataBean dataBean = categoryVo.cate_list.get(i);
                    if (dataBean.index <= channels.size()) {
                        channels.add(dataBean.index, dataBean);
                    } else {
                        channels.add(dataBean);
                    }
                }
            }


            String this_address_name = kv.decodeString("this_address_name");
            String selected_address_name = kv.decodeString("selected_address_name");
            if (categoryVo.cate_news_city_show == 1) {
                CategoryVo.DataBean d = new CategoryVo.DataBean();
                d.category_id = -2;
                if (!TextUtils.isEmpty(selected_address_name)) {
                    this_address_name = selected_address_name;
                } else if (TextUtils.isEmpty(this_address_name)) {
                    if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                        this_address_name = WrapperApplication.getConfigs().local_city;
                    } else {
                        this_address_name = getString(R.string.s_tongcheng);
                    }
                }
                d.cate_name = this_address_name;
                channels.add(0, d);
            }
            if (categoryVo.cate_news_tuijian_show == 1) {
                CategoryVo.DataBean d = new CategoryVo.DataBean();
                d.category_id = -1;
                d.cate_name = getString(R.string.s_recommended);
                channels.add(0, d);
            }
            // The full list, synthetic entries included, is stored; offline loadData and
            // loadCachedChannels read it back.
            String channel_current = new Gson().toJson(channels);
            kv.encode("channel", channel_current);
            Log.i("zhb", channel_current);
        }

        // With no channels and no synthetic entries, an empty-state view replaces the content and
        // no pager is built.
        if (channels.size() == 0 && categoryVo.cate_news_city_show == 0 && categoryVo.cate_news_tuijian_show == 0) {
            rl_head_empty_view.setVisibility(View.VISIBLE);
            rl_head_empty_view.removeAllViews();
            rl_head_empty_view.addView(createEmptyView(null, R.mipmap.default_page_zixun, getString(R.string.s_no_information_content)));
            return;
        } else if (channels.size() == 0 && categoryVo.cate_news_city_show == 1 && categoryVo.cate_news_tuijian_show == 0) {
            ll_indicator.setVisibility(View.VISIBLE);
            view_indicator.setVisibility(View.VISIBLE);
        } else if (channels.size() == 0 && categoryVo.cate_news_city_show == 0 && categoryVo.cate_news_tuijian_show == 1) {
            ll_indicator.setVisibility(View.GONE);
            view_indicator.setVisibility(View.GONE);
        } else if (channels.size() == 1 && categoryVo.cate_news_city_show == 0 && categoryVo.cate_news_tuijian_show == 0) {
            ll_indicator.setVisibility(View.GONE);
            view_indicator.setVisibility(View.GONE);
        } else {
            ll_indicator.setVisibility(View.VISIBLE);
            view_indicator.setVisibility(View.VISIBLE);
        }
        init();
        initIndicator();
    }

    /**
     * Reapplies light status bar text over statusBarView each time this fragment becomes visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            com.gyf.immersionbar.ImmersionBar.with(this).statusBarView(statusBarView).statusBarDarkFont(false).init();
        } catch (Exception e) {
            // 状态栏设置失败时忽略
        }
    }

    /**
     * Unregistered before super, and the field is nulled so a second call skips the unregister.
     */
    @Override
    public void onDestroyView() {
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Result code 1 refreshes the header text, 20 refreshes the city tab and its child, and 36
     * runs the location check again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            refreshSearchTitle();
        } else if (resultCode == 20) {
            // Title priority here is the selected address, then the located one, then the config
            // city, then the default string.
            if (titles != null && titles.length >= 1) {
                String local_address = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
                String select_address = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
                if (!TextUtils.isEmpty(select_address)) {
                    titles[currentPage] = select_address;
                } else if (!TextUtils.isEmpty(local_address)) {
                    titles[currentPage] = local_address;
                } else {
                    if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                        titles[currentPage] = WrapperApplication.getConfigs().local_city;
                    } else {
                        titles[currentPage] = getString(R.string.s_tongcheng);
                    }
                }
                // A new adapter rebuilds the tab views from the changed titles array.
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
            if (titles != null && fragments.size() >= 1) {
                // The result is passed on only when currentPage holds the city channel.
                if (channels.size() >= 1 && channels.get(currentPage).category_id == -2) {
                    fragments.get(currentPage).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == 36) {
            checkLocationPermission();
        }
    }

    /**
     * One handler for all header clicks, chosen by view id.
     */
    @OnClick({R.id.iv_search, R.id.iv_screening, R.id.ll_search_title, R.id.tv_live, R.id.iv_release, R.id.rl_red, R.id.tv_temperature})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_live:
                startActivity(LookLiveActivity.buildIntent(mActivity));
                // Zero resources turn off the transition animation.
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.iv_release:
                // Publishing needs a signed-in member; otherwise the login screen opens.
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                } else {
                    showLiveDialog();
                }
                break;
            case R.id.iv_screening:
                showChannelEditor();
                break;
            case R.id.ll_search_title:
            case R.id.iv_search:
                startActivity(SearchActivity.newIntent(mActivity, 4));
                break;
            case R.id.rl_red:
                CertificationNavigator.openWebPage(mActivity, "", WrapperApplication.getConfigs().ad_app_video_url);
                break;
            // Clears the saved channel JSON, so the next buildChannels takes the server order
            // again.
            case R.id.tv_temperature:
                EventBus.getDefault().post(new ChannelResetEvent());
                kv.encode("channel", "");
                break;
        }
    }

    /**
     * Callback from EditChannelDialog; only a positive result rebuilds pages from the saved
     * channel JSON.
     */
    @Override
    public void onResult(boolean selected) {
        if (selected) {
            loadCachedChannels();
        }
    }

    /**
     * Both dialogs use the child fragment manager and the same tag.
     */
    private void showLiveDialog() {
        liveDialog = SelLiveOrVideoDialog.newInstance(0);
        liveDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        liveDialog.show(getChildFragmentManager(), "HomeFragment");
    }

    private void showChannelEditor() {
        DialogFragment dialog = EditChannelDialog.newInstance(this::onResult);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        dialog.show(getChildFragmentManager(), "HomeFragment");
    }

    @Override
    public void onNetworkChanged(boolean hasNetwork) {
    }

    /**
     * No active network counts as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

    /**
     * True slides the badge 100 px right and fades the image toward 0.8 alpha; false slides it
     * back and restores full alpha. animationDone is false until the slide ends.
     */
    private void animateRed(boolean visibility) {
        animationDone = false;
        rlRed.clearAnimation();
        TranslateAnimation translateAnimation = null;
        if (visibility) {
            translateAnimation = new TranslateAnimation(0f, 100f, 0f, 0f);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Sets the drawable alpha to 220 of 255 shortly before the 800 ms fade ends,
                    // so the image stays dimmed after the animation reverts.
                    ivRedImg.getBackground().setAlpha(220);
                }
            }, 690);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            alphaAnimation.setDuration(800);
            ivRedImg.startAnimation(alphaAnimation);
        } else {
            translateAnimation = new TranslateAnimation(100f, 0f, 0f, 0f);
            ivRedImg.getBackground().setAlpha(255);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 790);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1f);
            alphaAnimation.setDuration(800);
            ivRedImg.startAnimation(alphaAnimation);
        }
        // The 500 ms slide is shorter than the 800 ms fade; fill-after keeps the badge at its end
        // position.
        translateAnimation.setDuration(500);
        // 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        rlRed.setAnimation(translateAnimation);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.startNow();
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Lets onRedVisibilityChanged start the next slide directly.
                animationDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Ignores repeated values. If a slide is still running, the new one waits 800 ms, which is
     * longer than the 500 ms slide.
     */
    @Override
    public void onRedVisibilityChanged(boolean visibility) {
        Log.i("zhbkkk", animationDone + " 、、 " + visibility);
        if (redVisible != visibility) {
            redVisible = visibility;
            if (animationDone) {
                animateRed(visibility);
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        animateRed(visibility);
                    }
                }, 800);
            }
        }
    }

    /**
     * With app_verify 0 the system prompt always shows. Otherwise a denial recorded less than
     * AppConfig.logRetentionMillis ago shows a toast instead of asking again.
     */
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
        } else {
            boolean isLocation = kv.decodeBool("LOCATION_STR", false);
            long timeMls = kv.decodeLong("LOCATION_STR_TIME", 0);
            if (isLocation) {
                if (System.currentTimeMillis() - timeMls > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
            }
        }
    }

    /**
     * Starts location after a one-second delay, whether or not permission was just granted.
     */
    @Override
    public void havePermission(int requestCode) {
        /* 有权限了 无论是不是第一次 都先定位*/
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initLocation();
            }
        }, 1 * 1000);
    }

    /**
     * All granted clears the denial record and starts location. A denial shows the settings dialog
     * when app_verify is 0, or when the last denial is older than the retention period; otherwise
     * it shows a toast, and the denial time is then saved. An empty grantResults array leaves the
     * flag true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否所有权限开启
        boolean permissionFlag = true;
        for (int state : grantResults) {
            if (state == PackageManager.PERMISSION_DENIED) {
                permissionFlag = false;
                break;
            }
        }
        if (requestCode == 36) {    // ACCESS_FINE_LOCATION
            if (permissionFlag) {
                kv.encode("LOCATION_STR", false);
                kv.encode("LOCATION_STR_TIME", 0);
                havePermission(requestCode);
            } else {
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showPermissionDialog(getString(R.string.s_disabled_location));
                } else {
                    if (System.currentTimeMillis() - kv.decodeLong("LOCATION_STR_TIME", 0) > AppConfig.logRetentionMillis) {
                        showPermissionDialog(getString(R.string.s_disabled_location));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    kv.encode("LOCATION_STR", true);
                    kv.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Replaces any earlier dialog. Settings opens this app's details page and saves is_location as
     * true; the dialog is skipped if the activity is finishing.
     */
    private void showPermissionDialog(String message) {
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new android.app.AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        kv.encode("is_location", true);
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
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
        if (!getActivity().isFinishing()) {
            permissionDialog.show();
        }
    }

    // 使用已缓存的定位信息更新同城频道
    private void applyLocation() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();
        configs.local_city = LocationCache.getCity();
        configs.local_city_code = LocationCache.getCityCode();
        configs.local_province = LocationCache.getProvince();
        configs.local_province_code = "";
        WrapperApplication.setConfigs(configs);
        kv.encode("this_address_name", LocationCache.getCity());
        kv.encode("this_address_code", LocationCache.getCityCode());

        // Needs at least two titles, while onLocationChanged needs one; a selected address equal
        // to the default label is ignored here.
        if (titles != null && titles.length >= 2) {
            String select_address = kv.decodeString("selected_address_name"); // 选择的城市
            String local_address = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", ""); // 上次定位
            if (!TextUtils.isEmpty(select_address) && !select_address.equals(getString(R.string.s_tongcheng))) {
                local_address = select_address;
            }
            if (!TextUtils.isEmpty(local_address)) {
                titles[currentPage] = local_address;
            } else {
                if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    titles[currentPage] = WrapperApplication.getConfigs().local_city;
                } else {
                    titles[currentPage] = getString(R.string.s_tongcheng);
                }
            }
            // A fresh adapter is set so the navigator rebuilds its title views from the updated
            // titles array. On the first build (a location already cached) init runs this before
            // initIndicator, which then builds the navigator from the updated titles.
            if (navigator != null) {
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
        }
        if (titles != null && fragments.size() >= 1) {
            // Result code 20 tells the city child to reload for the new city.
            if (channels.size() >= 1 && channels.get(currentPage).category_id == -2) {
                fragments.get(currentPage).onActivityResult(0, 20, null);
            }
        }
        requestWeather();
    }

    /**
     * The dialog is built once and reused; a call while it is showing does nothing. Cancel also
     * stops location updates through deactivate.
     */
    public void showPositioningDialog() {
        if (positioningHelpDialog != null && positioningHelpDialog.isShowing()) {
            return;
        }
        if (positioningHelpDialog == null) {
            positioningHelpDialog = new BaseDialog(mActivity) {

                @Override
                public void help(ViewHelper2 helper) {
                    //绑定
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.tv_confirm:
                                    Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    HomeFragment.this.startActivity(intent);
                                    break;
                                case R.id.tv_cancel:
                                    HomeFragment.this.deactivate();
                                    dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_cancel, R.id.tv_confirm);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    // Width is 620 scaled units, centered, with wrap-content height.
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_show_positioning;
                }
            };
        }
        positioningHelpDialog.show();
    }

    /**
     * Replies are routed by URL substring: the category list builds the channels, and weather sets
     * the label as city over temperature, saved for refreshSearchTitle.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        if (url.contains("api/news/get_category_list_194.html")) {
            categoryVo = (CategoryVoV2) vo;
            buildChannels();
        } else if (url.contains("api/common/get_weather_info.html")) {
            WeatherVo weatherVo = (WeatherVo) vo;
            tvTemperature.setText(String.format("%1$s\n%2$s", weatherVo.city_name, weatherVo.temperature));
            kv.encode("city_name", weatherVo.city_name);
            kv.encode("temperature", weatherVo.temperature);
        }
    }

    //-------------以下为地图定位使用参数

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Starts updates on the calling thread's Looper; non-zero return codes are only logged.
        this.listener = listener;
        int error = locationManager.requestLocationUpdates(request, this, Looper.myLooper());
        switch (error) {
            case 0:
                // 正常
                break;
            case 1:
                // 设备缺少使用腾讯定位服务需要的基本条件
                Log.i("zhbmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                // manifest 中配置的 key 不正确
                Log.i("zhbmap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                // 自动加载libtencentloc.so失败
                Log.i("zhbmap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
    }

    /**
     * Stops updates and clears manager, request and listener, so a later fix needs initLocation to
     * run again.
     */
    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        request = null;
        listener = null;
    }

    /**
     * Each fix saves coordinates and city fields to MMKV first. A city containing "Unknown" stops
     * there; otherwise the rest runs when all three fields are present or GPS is on, since &&
     * binds tighter than ||.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        latitude = tencentLocation.getLatitude();
        longitude = tencentLocation.getLongitude();
        String positioning_city_code = tencentLocation.getCityCode();
        String positioning_province = tencentLocation.getProvince();
        String positioning_city = tencentLocation.getCity();

        Log.i("zhbmap", latitude + "//" + longitude + tencentLocation.getCity() + "==" + tencentLocation.getCityCode() + "==" + tencentLocation.getAddress());
        // Checked before the keys are overwritten below, so it compares with the previous fix.
        boolean cityChanged = isCityChanged(positioning_city, positioning_city_code);
        kv.encode("latitude", latitude);
        kv.encode("longitude", longitude);
        kv.encode("positioning_city", positioning_city);
        kv.encode("positioning_city_code", positioning_city_code);
        kv.encode("positioning_province", positioning_province);
        if (!TextUtils.isEmpty(positioning_city) && positioning_city.contains("Unknown")) {
            Log.i("zhbmap", "定位失败+Unknown");
            return;
        }
        // 定位信息完整，或已开启 GPS 时更新定位城市
        if (!TextUtils.isEmpty(positioning_city_code) && !TextUtils.isEmpty(positioning_province) && !TextUtils.isEmpty(positioning_city)
                || GpsChecker.isProviderEnabled(mActivity, LocationManager.GPS_PROVIDER)) {
            // A changed city is only posted as a KeyValue event; configs and the tab title are
            // updated only when the city is the same.
            if (cityChanged) {
                EventBus.getDefault().post(new KeyValue(positioning_city, positioning_city_code));
            } else {
                configs.local_city = positioning_city;
                configs.local_city_code = positioning_city_code;
                configs.local_province = positioning_province;
                configs.local_province_code = "";
                WrapperApplication.setConfigs(configs);
                kv.encode("this_address_name", positioning_city);
                kv.encode("this_address_code", positioning_city_code);

                if (titles != null && titles.length >= 1) {
                    String select_address = kv.decodeString("selected_address_name"); // 选择的城市
                    String local_address = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", ""); // 上次定位
                    if (!TextUtils.isEmpty(select_address) && !select_address.equals(getString(R.string.s_tongcheng))) {
                        local_address = select_address;
                    }
                    if (!TextUtils.isEmpty(local_address)) {
                        titles[currentPage] = local_address;
                    } else {
                        if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                            titles[currentPage] = WrapperApplication.getConfigs().local_city;
                        } else {
                            titles[currentPage] = getString(R.string.s_tongcheng);
                        }
                    }
                    navigator.setAdapter(createNavigatorAdapter());
                    navigator.getAdapter().notifyDataSetChanged();
                }
                if (fragments != null && fragments.size() >= 1) {
                    // Unlike applyLocation, the current child gets result code 20 without checking
                    // for the city channel.
                    fragments.get(currentPage).onActivityResult(0, 20, null);
                }
            }
            // One usable fix is enough: weather is requested, updates stop and the help dialog
            // closes.
            requestWeather();
            deactivate();
            if (positioningHelpDialog != null) {
                positioningHelpDialog.dismiss();
            }
        }
    }

    /**
     * Status changes from the location SDK are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
