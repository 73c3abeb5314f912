/*
 * Home screen fragment that hosts three child pages (follow, recommended, local city) in a view
 * pager with a scrolling title indicator, plus search, live, release and weather header controls.
 * Setup runs only once the page is visible to the user, and each tab switch starts a permission
 * check: location for the third tab, storage for the others. Granted permissions lead, after a
 * one-second delay, either to starting location updates or to refreshing the current child page.
 * Location fixes reach onLocationChanged through the map's location source; that method writes the
 * city to MMKV and the shared configs, rebuilds the third tab title and notifies the city page.
 * Child pages are signalled by calling their onActivityResult with result codes 1, 2, 20, 22 and
 * 33, and the same codes arrive here from outside.
 */
package com.example.chaoyun.module.home;

import com.gyf.immersionbar.ImmersionBar;
import app.media.cache.GpsChecker;
import app.permission.PermissionRequester;
import lib.core.base.ui.adapter.SearchPagerAdapter;
import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;
import app.core.AppConfig;
import app.core.LocationCache;
import app.model.KeyValue;
import framework.app.base.event.common.PostConfigEvent;
import app.core.common.event.model.TemperatureClickEvent;
import app.net.request.CategoryRequest;
import app.permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.NetBroadcastReceiver;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ui.CityFragment;
import com.example.chaoyun.module.home.ui.SearchActivity;
import com.example.chaoyun.module.home.ui.SelLiveOrVideoDialog;
import com.example.chaoyun.module.home.vo.WeatherVo;
import com.example.chaoyun.module.live.LookLiveActivity;
import com.example.chaoyun.videoplayer.activity.ReleasedVideoActivity;
import com.example.chaoyun.videoplayer.activity.VideoDetailsFragment;
import com.example.chaoyun.videoplayer.activity.VideoDetailsFragmentV1;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.example.chaoyun.videoplayer.vo.VideoConfigVo;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;

/**
 *  首页
 */
public class HomeFragmentV3 extends BaseListFragment<CommonPresenter> implements NetBroadcastReceiver.NetworkListener, TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback {

    @BindView(R.id.iv_release)
    public ImageView ivRelease;
    @BindView(R.id.ll_search_title)
    public LinearLayout llSearchTitle;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.tv_live)
    public TextView tvLive;
    @BindView(R.id.tv_search_title)
    public TextView tvSearchTitle;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    /**
     * Index of the selected page, updated in onPageSelected. It picks which child page receives
     * the visibility and storage signals. Only indices 0 and 1 count as non-city pages.
     */
    public int currentPage = 0;
    public MMKV mmkv;
    public ConfigsVo configs;
    public String hotSearch;
    /**
     * Holds three titles in the same order as the child pages; index 2 is the local city tab and
     * is rewritten whenever the address changes. Its length sets both the navigator count and the
     * offscreen limit. It stays null until initView runs, and setUserVisibleHint uses that null as
     * a "not yet set up" test.
     */
    public String[] tabTitles;
    public SupportMapFragment mapFragment;
    public FragmentManager childFragmentManager;
    public CommonNavigator commonNavigator;
    public SearchPagerAdapter pagerAdapter;
    /**
     * Child pages in tab order: index 0 follow, 1 recommended, 2 city. createFragments replaces
     * this list, and callers check size() > 2 before indexing by currentPage.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<BaseMvpFragment>();
    private NetBroadcastReceiver receiver;

    /**
     * Needs tabTitles to be set first, because the offscreen limit comes from its length. That
     * limit equals the page count, so all three pages stay alive and can receive onActivityResult
     * signals even when they are off screen.
     */
    private void init() {
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), createFragments());

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(tabTitles.length);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Position 2 is the city tab and needs a location. The other two tabs need storage
                // instead.
                if (position == 2) {
                    checkLocationPermission();//本地
                } else {
                    checkStoragePermission();//推荐，关注
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Set by setUserVisibleHint. initView2 only builds the view when this is already true;
     * otherwise the first visible hint does the setup.
     */
    public boolean userVisible = false;

    @Override
    public void initView2(Bundle savedInstanceState) {
        if (userVisible){
            initView();
        }

    }

    /**
     * Runs in a fixed order: configs and MMKV are read first, then the titles are built, then the
     * pager, then the indicator (which reads both), and finally the map, which initLocation needs
     * later. The release button is hidden only when video submission and live are both off.
     */
    private void initView() {
        mmkv = WrapperApplication.getDefaultMmkv();
        configs = WrapperApplication.getConfigs();
        ivRelease.setVisibility(configs.open_submit_video == 0 && configs.open_live == 0 ? View.GONE : View.VISIBLE);
        String city_name = mmkv.decodeString("this_address_name");
        // City title fallback: the saved this_address_name first, then configs.local_city, and if
        // both are empty the default local-tab string.
        if (TextUtils.isEmpty(city_name)) {
            city_name = WrapperApplication.getConfigs().local_city;
        }

        tabTitles = new String[]{getString(R.string.s_focus_onss), getString(R.string.s_recommended), TextUtils.isEmpty(city_name) ? getString(R.string.s_tongcheng) : city_name};

        if (WrapperApplication.getConfigs().open_live == 1) {
            tvLive.setVisibility(View.VISIBLE);
        } else {
            tvLive.setVisibility(View.GONE);
        }

        init();
        initIndicator();
        // The pager starts at item 0 and the page listener is already attached, so moving to item
        // 1 fires onPageSelected(1). This sets currentPage to 1 and runs a storage check at
        // startup.
        mViewPager.setCurrentItem(1);

        // Drawable alpha runs from 0 to 255, so 60 leaves the search bar background roughly a
        // quarter opaque.
        llSearchTitle.getBackground().setAlpha(60);

        refreshHeader();

        // initView can run from both initView2 and setUserVisibleHint, so any earlier receiver is
        // unregistered first. Without this, the first registration would stay in place when the
        // field is overwritten.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
        receiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(receiver, filter);
        receiver.setListener(this);

        // tencentMap is assigned here and used by initLocation, so location updates cannot start
        // before initView has run.
        childFragmentManager = getChildFragmentManager();
        //获取地图对象
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_v3;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    public static HomeFragmentV3 newInstance() {
        HomeFragmentV3 fragmentV3 = new HomeFragmentV3();
        return fragmentV3;
    }

    /**
     * Uses the cached location instead of a new fix, and mirrors the accepted-fix branch of
     * onLocationChanged. Coordinates, city and province go into configs and MMKV, and the province
     * code is cleared. The third title is then chosen in this order: selected_address_name, then
     * this_address_name, then configs.local_city, then the default string. Because
     * this_address_name was just written, the later fallbacks apply only when the cached city is
     * empty.
     */
    private void applyLocalAddress() {
        this.latitude = LocationCache.getLatitude();

        this.longitude = LocationCache.getLongitude();


        // 设置configs的local_city 作为本地地址
        configs.local_city = LocationCache.getCity();
        configs.local_city_code = LocationCache.getCityCode();
        configs.local_province = LocationCache.getProvince();
        configs.local_province_code = "";
        WrapperApplication.setConfigs(configs);

        // 保存到缓存, 用于显示
        WrapperApplication.getDefaultMmkv().encode("this_address_name", LocationCache.getCity());
        WrapperApplication.getDefaultMmkv().encode("this_address_code", LocationCache.getCityCode());

        // 刷新下tab

        String thisAddressName = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");

        String selectedAddressName = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
        if (!TextUtils.isEmpty(selectedAddressName)) {
            tabTitles[2] = selectedAddressName;
        } else if (!TextUtils.isEmpty(thisAddressName)) {
            tabTitles[2] = thisAddressName;
        } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
            tabTitles[2] = WrapperApplication.getConfigs().local_city;
        } else {
            tabTitles[2] = getString(R.string.s_tongcheng);
        }
        // Title views are built from tabTitles only when the adapter creates them, so changing the
        // array alone does not update the tab. A new adapter is needed to show the new city name.
        commonNavigator.setAdapter(createTitleAdapter());
        commonNavigator.getAdapter().notifyDataSetChanged();

        // Result code 20 is the same signal the city page receives after an address is chosen in
        // onActivityResult.
        fragments.get(2).onActivityResult(0, 20, null);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        Log.i("zhbhome3", "2");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            // Status bar and navigation icons are set to light each time the page becomes visible.
            // Any exception from this call is ignored.
            ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(false).init();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared and the field set to null, so the receiver no longer calls into
        // this fragment and a second destroy skips the unregister.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            receiver.setListener(null);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Builds a new manager and request on every call. This is needed because deactivate sets
        // both to null, and activate depends on them. Coordinates are GCJ-02, and fixes are
        // requested every 3000 ms with GPS allowed.
        mLocationManager = TencentLocationManager.getInstance(mActivity);
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

        mLocationRequest = TencentLocationRequest.create();
        //设置定位手机信息级别
        mLocationRequest.setRequestLevel(4);
        //是否允许使用GPS定位
        mLocationRequest.setAllowGPS(true);
        //每3s定位一次
        mLocationRequest.setInterval(3000L);

        //地图设置定位数据源
        tencentMap.setLocationSource(this);
        //设置是否可以显示定位小蓝点
        tencentMap.setMyLocationEnabled(true);
    }

    /**
     * 初始化导航
     */
    private void initIndicator() {
        // Must run after init, because it reads tabTitles and binds to the pager. With adjust mode
        // off, titles keep their natural width and scroll instead of being stretched. The binding
        // keeps the indicator in step with swipes and page selection.
        commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(createTitleAdapter());
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * 标题适配器
     */
    private CommonNavigatorAdapter createTitleAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Line width and vertical offset are screen-scaled through DimenUtils.scaleWidth.
                // The title padding below is in raw pixels.
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(HomeFragmentV3.this.getResources().getColor(R.color.colorFore));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles[index]);
                titleView.setTextAppearance(mActivity, R.style.text);
                titleView.setPadding(20, 0, 20, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(35));

                titleView.setNormalColor(HomeFragmentV3.this.getResources().getColor(R.color.colorBack));
                titleView.setSelectedColor(HomeFragmentV3.this.getResources().getColor(R.color.colorFore));

                titleView.setText(tabTitles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title goes through setCurrentItem, so onPageSelected and its
                        // permission check run exactly as they do for a swipe.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
    }

    /**
     * 切换到同城时检查定位
     */
    private void checkLocationPermission() {
        // A valid cached location is applied directly, with no permission prompt. Otherwise
        // request code 36 is sent through PermissionUtils with this fragment as the callback,
        // which leads to applyPermission or havePermission.
        if (LocationCache.hasValidLocation()) {
            applyLocalAddress();
        } else {
            int permissionRequestCode = 36;
            PermissionUtils.checkPermissions(getActivity().getPackageManager(), permissionRequestCode, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * 存储权限查看
     */
    private void checkStoragePermission() {

        // Read and write must both be granted for the package name given here. Only write is
        // requested, under code 33. When storage is already granted, the current page is told to
        // refresh with code 33.
        PackageManager pkgManager = mActivity.getPackageManager();

        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED && pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;

        if (!sdCardWritePermission) {
            int permissionRequestCode = 33;
            PermissionUtils.checkPermissions(getActivity().getPackageManager(), permissionRequestCode, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // 刷新fragment
        if (fragments != null && fragments.size() > 2) {
            fragments.get(currentPage).onActivityResult(0, 33, null);
        }

    }

    /**
     * 创建各标签页的fragment
     */
    private List<BaseMvpFragment> createFragments() {
        // The order of these adds fixes the indices used everywhere else, and it must match the
        // order of tabTitles. Reassigning the field makes later signals reach the same instances
        // the adapter shows.
        fragments = new ArrayList<BaseMvpFragment>();
        fragments.add(VideoDetailsFragment.newInstance(0));   //关注
        fragments.add(VideoDetailsFragmentV1.newInstance());    //推荐
        fragments.add(CityFragment.newInstance(3));            //定位地址

        return fragments;
    }

    /**
     * 刷新标题
     */
    private void refreshHeader() {
        ConfigsVo configs = WrapperApplication.getConfigs();
        // A null configs gives an empty search hint instead of a crash.
        hotSearch = configs == null ? "" : configs.hot_search;
        tvSearchTitle.setText(hotSearch);
        String cityName = WrapperApplication.getDefaultMmkv().decodeString("city_name");
        String temperature = WrapperApplication.getDefaultMmkv().decodeString("temperature");
        // The temperature view gets only the cached city name here, or empty. The weather response
        // in showContentView later writes the city and temperature on two lines.
        tvTemperature.setText(TextUtils.isEmpty(cityName) ? "" : cityName);
    }

    @Subscribe
    public void onReleasedVideoEvent(PostConfigEvent event) {
        configs = WrapperApplication.getConfigs();
        // Here visibility depends only on open_submit_video, whereas initView also keeps the
        // button when live is open.
        ivRelease.setVisibility(configs.open_submit_video == 0 ? View.GONE : View.VISIBLE);

    }

    @Subscribe
    public void onMemberEvent(LoginSuccessEvent event) {
        // After login, the follow page is signalled with result code 2.
        fragments.get(0).onActivityResult(0, 2, null);
    }

    /**
     * 定位弹窗所属的Activity是否仍然有效
     */
    private boolean isDialogContextAlive() {
        Context dialogContext = ((ContextWrapper) locationDialog.getContext()).getBaseContext();
        if (dialogContext instanceof Activity) {
            Activity a = (Activity) dialogContext;
            return !a.isFinishing() && !a.isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Static, so the fields are shared across every instance. Each show call replaces the dialog
     * and first cancels the old one.
     */
    public static AlertDialog locationDialog;
    public static AlertDialog storageDialog;
    //定位回调
    public OnLocationChangedListener mLocationListener = null;
    //定位请求
    public TencentLocationRequest mLocationRequest = null;
    //定位管理器
    public TencentLocationManager mLocationManager = null;
    //腾讯地图
    public TencentMap tencentMap = null;

    /**
     * 纬度
     */
    public double latitude;
    /**
     * Network changes reported by the receiver registered in initView are ignored.
     */
    @Override
    public void onNetworkChanged(boolean state) {

    }

    /**
     * Status updates from the location SDK are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * 经度
     */
    public double longitude;

    /**
     * 激活定位
     */
    @Override
    public void activate(final OnLocationChangedListener listener) {
        // Called by the map after setLocationSource, so it relies on initLocation having created
        // the manager and request. Updates are delivered on the calling thread's looper. Codes 1
        // to 3 are only logged with a description; any other return value falls through without
        // action.
        this.mLocationListener = listener;
        int error = mLocationManager.requestLocationUpdates(mLocationRequest, this, Looper.myLooper());
        switch (error) {
            case 1:
                Log.i("zhbmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.i("zhbmap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.i("zhbmap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void deactivate() {
        // The null check means repeated calls only clear the fields again. After this,
        // initLocation must run again before activate can start new updates.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
        mLocationRequest = null;
        mLocationListener = null;
    }

    /**
     * The error argument is not checked. The comparison with the cached city happens before the
     * MMKV writes, so it compares against the previous fix. A city containing "Unknown", or
     * missing fields while GPS is off, returns early without deactivate, so updates keep arriving.
     * Otherwise the fix is used once: a changed city only posts a KeyValue event, while an
     * unchanged or first city updates configs, MMKV and the third tab. In both cases updates then
     * stop and the positioning dialog closes.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.i("zhbss", location.toString());
        Log.i("zhbmapHomeFragmentV3", latitude + "//" + longitude + location.getCity() + location.getAddress());

        String cityCode = location.getCityCode();
        String province = location.getProvince();
        String name = location.getCity();
        //当前位置
        boolean locationCitySameFlag = isCityChanged(name, cityCode);

        // These writes happen even for fixes rejected below, so the next comparison and any
        // readers see the latest raw values.
        mmkv.encode("latitude", latitude);
        mmkv.encode("longitude", longitude);
        mmkv.encode("positioning_city", name);
        mmkv.encode("positioning_city_code", cityCode);
        mmkv.encode("positioning_province", province);

        if (!TextUtils.isEmpty(name) && name.contains("Unknown")) {
            Log.i("zhbmap", String.format("%1$s%2$s", getString(R.string.s_locate_failure), "Unknown"));
            return;
        }
        // Missing fields stop processing only when GPS is off. For example, an empty cityCode with
        // GPS on still continues and stores the empty code.
        if ((TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(province) || TextUtils.isEmpty(name)) && !GpsChecker.isProviderEnabled(mActivity, LocationManager.GPS_PROVIDER)) {
            return;
        } else {
            if (locationCitySameFlag) {
                EventBus.getDefault().post(new KeyValue(name, cityCode));
            } else {
                // 设置configs的local_city 作为本地地址
                configs.local_city = name;
                configs.local_city_code = cityCode;
                configs.local_province = province;
                configs.local_province_code = "";
                WrapperApplication.setConfigs(configs);

                // 保存到缓存, 用于显示
                WrapperApplication.getDefaultMmkv().encode("this_address_name", name);
                WrapperApplication.getDefaultMmkv().encode("this_address_code", cityCode);

                // 刷新下tab

                String thisAddressName = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");

                String selectedAddressName = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
                if (!TextUtils.isEmpty(selectedAddressName)) {
                    tabTitles[2] = selectedAddressName;
                } else if (!TextUtils.isEmpty(thisAddressName)) {
                    tabTitles[2] = thisAddressName;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    tabTitles[2] = WrapperApplication.getConfigs().local_city;
                } else {
                    tabTitles[2] = getString(R.string.s_tongcheng);
                }
                commonNavigator.setAdapter(createTitleAdapter());
                commonNavigator.getAdapter().notifyDataSetChanged();

                fragments.get(2).onActivityResult(0, 20, null);
            }
            // Stopping after the first accepted fix makes location a one-shot request, despite the
            // 3-second interval.
            deactivate();
            if (positioningDialog != null) {
                positioningDialog.dismiss();
            }

        }
    }

    /**
     * 已缓存的定位城市是否与当前城市不同；没有缓存时保存当前城市
     */
    private boolean isCityChanged(String name, String code) {
        // Only the names are compared; the cached code only has to be present. If either cached
        // value is empty, the current pair is stored and false is returned. An equal name also
        // returns false.
        boolean locationCitySameFlag = false;

        String positionName = mmkv.decodeString("positioning_city");
        String positionCode = mmkv.decodeString("positioning_city_code");
        if (TextUtils.isEmpty(positionName) || TextUtils.isEmpty(positionCode)) {
            mmkv.encode("positioning_city", name);
            mmkv.encode("positioning_city_code", code);

        } else if (!positionName.equals(name)) {
            locationCitySameFlag = true;
        }
        return locationCitySameFlag;
    }

    /**
     * The previous dialog is cancelled before the static field is replaced. On Android 11 (API 30)
     * and later the button opens the all-files access page; earlier versions open the app details
     * page. Both use this app's package URI.
     */
    private void showStorageDialog(String message) {

        if (storageDialog != null) {
            storageDialog.cancel();
        }

        storageDialog = new android.app.AlertDialog.Builder(mActivity).setMessage(message).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 所有文件访问权限的设置页从 Android 11 起才有
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                }
                Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                intent.setData(uri);
                startActivity(intent);
                storageDialog.cancel();

            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                storageDialog.cancel();
            }
        }).create();
        storageDialog.show();
    }

    /**
     * The old dialog is cancelled only if its activity is still alive. The positive button stores
     * is_location as true and opens the app details settings. The new dialog is built on
     * mActivity, so the liveness check before show tests that activity.
     */
    private void showLocationDialog(String message) {

        if (locationDialog != null) {
            //判断dialog是否有效
            if (isDialogContextAlive())
                locationDialog.cancel();
        }

        locationDialog = new android.app.AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mmkv.encode("is_location", true);
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        //防止dialg被销毁后
                        if (isDialogContextAlive()) {
                            locationDialog.cancel();
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //防止dialg被销毁后
                        if (isDialogContextAlive()) {
                            locationDialog.cancel();
                        }
                    }
                }).create();
        // Any exception thrown by show is ignored.
        if (!getActivity().isFinishing() && locationDialog != null && isDialogContextAlive()) {
            try {
                locationDialog.show();
            } catch (Exception e) {

            }

        }


    }

    private void showLiveOrVideoDialog() {
        // Shown as a bottom-styled dialog without a title, attached to the child fragment manager.
        DialogFragment newInstance = SelLiveOrVideoDialog.newInstance(0);
        newInstance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        newInstance.show(getChildFragmentManager(), "HomeFragmentV3");
    }


    @OnClick({R.id.iv_release, 2131298183, R.id.iv_search, R.id.tv_temperature, R.id.tv_live})
    public void onViewClicked(View view) {
        // Release requires a logged-in member; otherwise the login screen opens and no dialog is
        // shown. Search passes 3 to SearchActivity. Live opens with no transition animation. A
        // temperature tap posts an event and clears the saved channel.
        switch (view.getId()) {
            case R.id.iv_release:
                //判断是否登录
                if (!WrapperApplication.hasMember()) {
                    startActivity(LoginActivity.createLoginIntent(mActivity));
                    return;
                }

                showLiveOrVideoDialog();

                break;
            case R.id.iv_search:
                startActivity(SearchActivity.newIntent(mActivity, 3));
                break;
            case R.id.tv_live:
                startActivity(LookLiveActivity.buildIntent(mActivity));
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.tv_temperature:
                EventBus.getDefault().post(new TemperatureClickEvent());
                mmkv.encode("channel", "");
                break;
        }
    }

    /**
     * Records visibility, then forwards it to the current page with code 1 and an isVisibleToUser
     * extra. This only happens on pages 0 and 1; the city page is not told.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        // Setup here is skipped while the is_main_activity_tab_item_one_is_home flag is true. The
        // null checks stop it from running again once initView has set mmkv and tabTitles.
        if (isVisibleToUser && !WrapperApplication.getDefaultMmkv().decodeBool("is_main_activity_tab_item_one_is_home") && mmkv == null && tabTitles == null) {
            initView();
        }

        if (currentPage < 2 && fragments != null && fragments.size() > 2) {
            fragments.get(currentPage).onActivityResult(0, 1, new Intent().putExtra("isVisibleToUser", isVisibleToUser));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded to page 1 only when that page is a VideoDetailsFragment.
        if (fragments != null && fragments.size() > 1) {
            if (fragments.get(1) instanceof VideoDetailsFragment) {
                fragments.get(1).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        //回调的时候，判断是否授权成功
        if (requestCode == 36) {
            //通过循环来判断用户是否授予了权限，有一个没有通过则为false

            boolean isAllGranted = true;
            // An empty grantResults array, which Android delivers when a request is cancelled,
            // leaves isAllGranted true. havePermission then re-checks the actual permission state.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) { //有权限没有通过
                    isAllGranted = false;
                    break;
                }
            }
            //说明权限已经通过
            if (isAllGranted) {
                mmkv.encode("LOCATION_STR", false);
                mmkv.encode("LOCATION_STR_TIME", 0);
                havePermission(36);
            } else {//权限拒绝
                // With app_verify at 0 the dialog always appears and no denial is recorded.
                // Otherwise the dialog appears only when more than logRetentionMillis has passed
                // since the last recorded denial, and a toast is shown instead. Either way the
                // denial time is then reset to now, so repeated denials keep restarting the
                // window.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showLocationDialog(getString(R.string.s_disabled_location));
                    return;
                } else {
                    // When no time is stored, the default 0 makes the difference equal to the
                    // whole current epoch time.
                    if (System.currentTimeMillis() - mmkv.decodeLong("LOCATION_STR_TIME", 0L) > AppConfig.logRetentionMillis) {
                        showLocationDialog(getString(R.string.s_disabled_location));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                }
                mmkv.encode("LOCATION_STR", true);
                mmkv.encode("LOCATION_STR_TIME", System.currentTimeMillis());
            }
        } else if (requestCode == 33) {
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) { //有权限没有通过
                    isAllGranted = false;
                    break;
                }
            }
            //说明权限已经通过
            if (isAllGranted) {
                // A grant clears the denial flag and time, so applyPermission will prompt without
                // delay next time.
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", false);
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                havePermission(33);
            } else {//权限拒绝
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showStorageDialog(getString(R.string.s_storage_permission_manually));
                    return;
                } else {

                    if (System.currentTimeMillis() - mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L) > AppConfig.logRetentionMillis) {
                        showStorageDialog(getString(R.string.s_storage_permission_manually));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }

                }
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                mmkv.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    /**
     * Only resultCode is tested, and requestCode is ignored. 1 refreshes the header. 20 rebuilds
     * the city title and forwards the call. 22 signals pages 0 and 1 with code 1. 36 re-runs the
     * location check. 33 re-runs the storage check, but only on the first two pages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            refreshHeader();
        }

        //选择地址后保存
        if (resultCode == 20) {
            //刷新下tab
            String thisAddressName = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");

            String selectedAddressName = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
            if (!TextUtils.isEmpty(selectedAddressName)) {
                tabTitles[2] = selectedAddressName;

            } else if (!TextUtils.isEmpty(thisAddressName)) {
                tabTitles[2] = thisAddressName;
            } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                tabTitles[2] = WrapperApplication.getConfigs().local_city;
            } else {
                tabTitles[2] = getString(R.string.s_tongcheng);
            }
            commonNavigator.setAdapter(createTitleAdapter());
            commonNavigator.getAdapter().notifyDataSetChanged();

            fragments.get(2).onActivityResult(requestCode, resultCode, data);
        }


        if (resultCode == 22) {
            // Despite its name, hasTopFragment is true when there are no pages, and then nothing
            // is signalled.
            boolean hasTopFragment = fragments == null || fragments.size() == 0;
            if (hasTopFragment) {
                return;
            }
            fragments.get(0).onActivityResult(0, 1, null);
            fragments.get(1).onActivityResult(0, 1, null);

        }
        if (resultCode == 36) {//手动定位
            checkLocationPermission();
        }
        if (resultCode == 33) {//存储权限
            if (currentPage < 2) {
                checkStoragePermission();
            }

        }
    }

    private void requestVideoConfig() {
        //请求接口
        presenter.setNeedDialog(true);
        // A loading dialog is shown, and the response comes back in showContentView under the same
        // URL.
        presenter.postData("api/v181.video/get_post_config.html", new CategoryRequest().build(), null, VideoConfigVo.class); // 请求数据
    }

    public VideoConfigVo videoConfig;

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are told apart by URL substring. Weather shows the city and temperature on two
        // lines and caches both for refreshHeader.
        if (url.contains("api/common/get_weather_info.html")) {    //天气更新
            WeatherVo weatherVo = (WeatherVo) vo;
            tvTemperature.setText(String.format("%1$s\n%2$s", weatherVo.city_name, weatherVo.temperature));
            mmkv.encode("city_name", weatherVo.city_name);
            mmkv.encode("temperature", weatherVo.temperature);
        } else if (url.contains("api/v181.video/get_post_config.html")) {
            videoConfig = (VideoConfigVo) vo;

            // open_submit_video is copied into the shared configs only when it differs. A value of
            // 0 hides the release button; any other value opens the release screen with this
            // config.
            if (configs.open_submit_video != videoConfig.open_submit_video) {
                configs.open_submit_video = videoConfig.open_submit_video;
                WrapperApplication.setConfigs(configs);
            }
            if (videoConfig.open_submit_video == 0) {
                showToast(getString(R.string.s_publish_videos));
                ivRelease.setVisibility(View.GONE);
            } else {
                startActivity(ReleasedVideoActivity.getStartIntent(mActivity, videoConfig));
            }


        }

    }

    /**
     * Created on first show and reused after that. onLocationChanged dismisses it after an
     * accepted fix.
     */
    public BaseDialog positioningDialog;

    //显示定位提示弹窗
    public void showPositioningDialog() {
        // Returns early while the dialog is already showing, so repeated calls never stack
        // dialogs.
        if (positioningDialog != null && positioningDialog.isShowing()) {
            return;
        }
        if (positioningDialog == null) {
            positioningDialog = new BaseDialog(mActivity) {
                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_show_positioning;
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(true);
                    // The dialog is centred, with a screen-scaled width of 620 and wrap-content
                    // height. Tapping outside closes it.
                    setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }

                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Cancel stops location updates as well as closing the dialog.
                                // Confirm opens the app settings and leaves the dialog open.
                                case R.id.tv_cancel:
                                    // 停止定位
                                    HomeFragmentV3.this.deactivate();
                                    dismiss();
                                    break;
                                case R.id.tv_confirm:
                                    Uri packageURI = Uri.parse("package:" + HomeFragmentV3.this.mActivity.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    HomeFragmentV3.this.startActivity(intent);
                                    break;
                            }

                        }
                    }, R.id.tv_cancel, R.id.tv_confirm);
                }
            };
        }

        positioningDialog.show();

    }


    @Override
    public void havePermission(int requestCode) {
        // The no-argument Handler posts to the calling thread's looper. After 1000 ms the actual
        // permission is checked again, not taken from the request result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean sdCardWritePermission = false;
                boolean locationPermission = false;

                PackageManager pkgManager = mActivity.getPackageManager();

                switch (requestCode) {
                    case 36:
                        // A granted location permission leads to initLocation, which makes the map
                        // call activate.
                        locationPermission = pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;

                        if (locationPermission) {
                            initLocation();
                        }
                        break;
                    case 33:
                        sdCardWritePermission =
                                pkgManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED && pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.supernf.pz") == PackageManager.PERMISSION_GRANTED;

                        if (sdCardWritePermission) {
                            // From Android 11, read and write alone are not enough; without
                            // all-files access the storage dialog appears and the page is not
                            // refreshed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (!Environment.isExternalStorageManager()) {
                                    Log.i("zhbsys", "没有MANAGE_EXTERNAL_STORAGE权限");
                                    showStorageDialog("请授权所有文件的管理权限,否则无法观看视频!");
                                    return;
                                }
                                Log.i("zhbsys", "有MANAGE_EXTERNAL_STORAGE权限");

                            }
                            if (fragments != null && fragments.size() > 2) {
                                fragments.get(currentPage).onActivityResult(0, 33, null);
                            }

                        }

                        break;
                }


            }
        }, 1000L);

    }


    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        //判断控制开关
        if (WrapperApplication.getConfigs().app_verify == 0) {
            PermissionRequester requester = new PermissionRequester();
            requester.requestPermissions(getActivity(), permissions, requestCode);
        } else {
            switch (requestCode) {
                case 36:

                    // tome is the time of the last recorded location denial; 0 means none was
                    // recorded.
                    boolean denialRecorded = mmkv.decodeBool("LOCATION_STR", false);
                    long tome = mmkv.decodeLong("LOCATION_STR_TIME", 0L);
                    if (denialRecorded) {
                        if (System.currentTimeMillis() - tome > AppConfig.logRetentionMillis) {
                            PermissionRequester requester = new PermissionRequester();
                            requester.requestPermissions(getActivity(), permissions, requestCode);
                        } else {
                            showToast(getString(R.string.s_location_permissions));
                        }
                    } else {
                        PermissionRequester requester = new PermissionRequester();
                        requester.requestPermissions(getActivity(), permissions, requestCode);
                    }
                    break;
                case 33:

                    if (WrapperApplication.getConfigs().app_verify == 0) {
                        PermissionRequester requester = new PermissionRequester();
                        requester.requestPermissions(mActivity, permissions, requestCode);
                    } else {
                        // failureStore and omer are the storage flag and time written in
                        // onRequestPermissionsResult.
                        boolean failureStore = mmkv.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
                        long omer = mmkv.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0L);
                        if (failureStore) {
                            if (System.currentTimeMillis() - omer > AppConfig.logRetentionMillis) {
                                PermissionRequester requester = new PermissionRequester();
                                requester.requestPermissions(mActivity, permissions, requestCode);
                            } else {
                                showToast(getString(R.string.s_store_permissions));
                            }
                        } else {
                            PermissionRequester requester = new PermissionRequester();
                            requester.requestPermissions(mActivity, permissions, requestCode);
                        }
                    }


                    break;

            }
        }

    }

}
