/*
 * Shows a swipeable set of nearby-listing pages, one NearFragmentV2 per platform category. An
 * "all" tab sits at index 0, and once a city is known a location tab sits at index 1. The city and
 * coordinates come from the first source that has them: the MMKV cache, the config's local city,
 * LocationCache, or a live Tencent location fix taken after ACCESS_FINE_LOCATION is granted under
 * request code 36. On the live path, havePermission leads to setupLocation, which makes the map
 * call activate; onLocationChanged then saves the fix, rebuilds the tabs through addLocationTab,
 * and stops updates. Location denials are stored in MMKV so that repeat prompts can be throttled
 * when app_verify is nonzero.
 */
package com.example.chaoyun.module.found.ui;

import lib.core.base.ui.adapter.SearchPagerAdapter;
import app.base.fragment.BaseMvpFragment;
import app.base.fragment.BaseListFragment;
import app.permission.PermissionUtils;
import app.model.KeyValue;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.ConfigsVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ScaleTransitionPagerTitleView;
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

import org.greenrobot.eventbus.Subscribe;

import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.core.LocationCache;

public class NearClassificationFragment extends BaseListFragment<CommonPresenter> implements TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback {
    /**
     * Static, so every instance shares it; showSettingsDialog cancels whatever dialog it holds
     * before replacing it.
     */
    public static AlertDialog permissionDialog;

    //腾讯地图初始话数据
    public FragmentManager childFragmentManager;
    /**
     * Assigned either in the no-location branch of initView or lazily in setupLocation, which
     * calls setLocationSource on it.
     */
    public TencentMap tencentMap;
    public SupportMapFragment mapFragment;
    public TencentLocationRequest locationRequest;
    public TencentLocationManager locationManager;
    /**
     * Stored by activate and cleared by deactivate.
     */
    public OnLocationChangedListener locationChangedListener;

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;

    public SearchPagerAdapter pagerAdapter;

    /**
     * Tab list backing both the pager and the indicator: a tid "0" "all" entry sits at index 0,
     * and a tid "-1" city entry sits at index 1 when a location is known.
     */
    public List<ConfigsVo.PlatformCateListDTO> platformCates = new ArrayList<>();

    /**
     * A non-empty locationCity is the only thing that lets addLocationTab insert the city tab and
     * rebuild the pager.
     */
    public String locationCity, locationCityCode;

    /**
     * Rebuilt by createPageFragments on every init, with one fragment per entry in platformCates.
     */
    public List<BaseMvpFragment> pageFragments;

    /**
     * A value of 0.0 counts as "no cached coordinate" in initView's checks.
     */
    public double longitude, latitude;//经度

    public MMKV cache;
    public CommonNavigator navigator;

    /**
     * Tracks the last visibility hint, so onActivityResult only re-checks permission while the
     * page is visible.
     */
    public boolean userVisible;

    public static NearClassificationFragment newInstance() {
        return new NearClassificationFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_near_classification;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        cache = WrapperApplication.getDefaultMmkv();
        // The category list from the app config is copied, so the tabs inserted below don't go
        // into the config's own list.
        List<ConfigsVo.PlatformCateListDTO> platform_cate_list = WrapperApplication.getConfigs().platform_cate_list;
        platformCates.addAll(platform_cate_list);
        ConfigsVo.PlatformCateListDTO all = new ConfigsVo.PlatformCateListDTO();
        all.tid = "0";
        all.type_name = getString(R.string.s_all);

        // The "all" tab is prepended only when index 0 doesn't already have tid "0", so a config
        // that already starts with it gets no duplicate.
        if (platformCates.isEmpty() || !platformCates.get(0).tid.equals("0")) {
            platformCates.add(0, all);
        }

        // These MMKV keys are the ones written by onLocationChanged, so a fix from an earlier
        // session builds the tabs immediately.
        String city = cache.decodeString("positioning_city");
        String city_code = cache.decodeString("positioning_city_code");
        longitude = cache.decodeDouble("longitude");
        latitude = cache.decodeDouble("latitude");
        // All four values must be present; a cached city with a zero coordinate falls through to
        // the other sources.
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(city_code) && longitude != 0.0 && latitude != 0.0) {
            ConfigsVo.PlatformCateListDTO address = new ConfigsVo.PlatformCateListDTO();
            address.tid = "-1";
            address.type_name = city;
            locationCity = city;
            locationCityCode = city_code;
            // The index-1 check keeps a repeated insertion from producing a second city tab.
            if (platformCates.size() < 2 || !platformCates.get(1).tid.equals("-1")) {
                platformCates.add(1, address);
            }
            init();
            setupNavigator();
        } else {
            // Falls back to the config's city, but the coordinates are still the cached ones, so
            // this branch also needs a nonzero cached latitude and longitude.
            if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city) && !TextUtils.isEmpty(WrapperApplication.getConfigs().local_city_code) && longitude != 0.0 && latitude != 0.0) {
                ConfigsVo.PlatformCateListDTO address = new ConfigsVo.PlatformCateListDTO();
                address.tid = "-1";
                address.type_name = WrapperApplication.getConfigs().local_city;
                locationCity = WrapperApplication.getConfigs().local_city;
                locationCityCode = WrapperApplication.getConfigs().local_city_code;
                if (platformCates.size() < 2 || !platformCates.get(1).tid.equals("-1")) {
                    platformCates.add(1, address);
                }
                init();
                setupNavigator();
            } else if (LocationCache.hasValidLocation()) {
                loadLocationConfig();
            } else {
                // With no usable location, no pager is built here; the tabs appear only once a fix
                // arrives through the permission and location path.
                childFragmentManager = getChildFragmentManager();
                SupportMapFragment sp = (SupportMapFragment) childFragmentManager.
                        findFragmentById(R.id.map_frag);
                mapFragment = sp;
                // setupLocation relies on tencentMap, and this branch assigns it up front.
                tencentMap = sp.getMap();
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                // Request code 36 is the one that onRequestPermissionsResult acts on.
                PermissionUtils.checkPermissions(getActivity().getPackageManager(),
                        36, this, permissions);
            }

        }
    }


    @Subscribe
    public void onSelectCityEvent(KeyValue keyValue) {

    }


    /**
     * 生成分页数据
     */
    private List<BaseMvpFragment> createPageFragments() {
        // Each page gets the latitude, longitude and city code current at rebuild time, which is
        // why every location change goes through init again.
        pageFragments = new ArrayList<>();
        for (int i = 0; i < platformCates.size(); i++) {
            NearFragmentV2 frag = NearFragmentV2.newInstance(platformCates.get(i), longitude, latitude, locationCityCode);
            pageFragments.add(frag);
        }
        return pageFragments;
    }

    private void init() {
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), createPageFragments());
        mViewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so every category page stays alive instead of
        // being recreated while swiping.
        mViewPager.setOffscreenPageLimit(platformCates.size());
        // The page-change listener only logs the selected position; a fresh listener is added to
        // the same pager on every init.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("NearPager", "ssssssslllllll==" + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private CommonNavigatorAdapter createIndicatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the live list size, so the indicator matches whatever init built from
                // platformCates.
                return platformCates.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Exact mode makes the underline a fixed scaled width of 30 instead of the title's
                // width.
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                pagerTitleView.setText(platformCates.get(index).type_name);
                pagerTitleView.setPadding(20, 0, 20, 0);
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                pagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                pagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                pagerTitleView.setText(platformCates.get(index).type_name);
                // A tap on a title selects the page at the same index, because titles and pages
                // are both built from platformCates in order.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        };
    }

    /**
     * 加入定位栏目
     */
    public void addLocationTab() {
        // When locationCity is empty, the method returns without touching the tabs; otherwise it
        // rebuilds the pager and indicator even if the city tab already exists, which refreshes
        // the coordinates passed to each page.
        Log.i("democent", "1");
        if (!TextUtils.isEmpty(locationCity)) {
            ConfigsVo.PlatformCateListDTO address = new ConfigsVo.PlatformCateListDTO();
            address.tid = "-1";
            address.type_name = locationCity;
            Log.i("democent", "2");

            // If index 1 already holds a tid "-1" tab, no tab is added, and the existing tab keeps
            // its old name.
            if (platformCates.size() < 2 || !platformCates.get(1).tid.equals("-1")) {
                platformCates.add(1, address);
                Log.i("democent", "3");

            }
            // init must run before setupNavigator, because the navigator binds to the pager's new
            // adapter.
            init();
            setupNavigator();
        }
    }

    private void setupNavigator() {
        // A new navigator is built on each call, so the indicator always reflects the current
        // platformCates.
        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(false);
        navigator.setAdapter(createIndicatorAdapter());
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // locationManager and locationRequest are set by setupLocation before it registers this
        // fragment as the location source; a result of 0 proceeds, results 1 to 3 are logged with
        // their cause, and any other value is ignored.
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (error) {
            case 1:
                Log.i("demomap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.i("demomap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.i("demomap", "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
        // Once locationCity is cleared, the next addLocationTab call leaves the tabs unchanged.
        locationCity = "";
        addLocationTab();
    }

    /**
     * Nulls the manager and request, so setupLocation must run again before another activate can
     * request updates.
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


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A failed fix is dropped silently and updates stay running until a successful one
        // arrives.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        latitude = tencentLocation.getLatitude();
        longitude = tencentLocation.getLongitude();
        locationCityCode = tencentLocation.getCityCode();
        locationCity = tencentLocation.getCity();
        Log.i("demomap", latitude + "//" + longitude + tencentLocation.getCity() + "==" + tencentLocation.getCityCode() + "==" + tencentLocation.getAddress());
        // These keys are the ones initView reads, so the next time the fragment is created it can
        // skip locating.
        cache.encode("latitude", latitude);
        cache.encode("longitude", longitude);
        cache.encode("positioning_city", locationCity);
        cache.encode("positioning_city_code", locationCityCode);
        cache.encode("positioning_province", tencentLocation.getProvince());
        addLocationTab();
        // Stopping after the first good fix makes this a one-shot lookup, even though the request
        // asks for a 3000 ms interval.
        deactivate();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Each status update clears the city, and with it empty, addLocationTab makes no change.
        locationCity = "";
        addLocationTab();
    }

    /**
     * Must run after permission is granted; it prepares the manager and request that activate
     * uses, and setMyLocationEnabled triggers that callback.
     */
    private void setupLocation() {
        locationManager = TencentLocationManager.getInstance(context);
        locationManager.setCoordinateType(1);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true);
        locationRequest.setInterval(3000);
        // When the visibility path reaches here, initView's no-location branch hasn't run, so the
        // map is looked up from the child fragment.
        if (tencentMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_frag);
            tencentMap = mapFragment.getMap();
        }
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked here, not the request code, and the check only re-runs while
        // the page is visible.
        if (resultCode == 36) {
            if (userVisible) {
                checkLocationPermission();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible, the location or permission check runs again.
        userVisible = isVisibleToUser;
        if (userVisible) checkLocationPermission();
    }

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // With app_verify 0, the system permission dialog is always requested.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
        } else {
            // If a denial was recorded, a new request goes out only once more than
            // AppConfig.logRetentionMillis has passed since that denial; for example, with a
            // window of R, a denial at time T blocks requests until just after T + R, and a toast
            // is shown instead.
            boolean show_location = cache.decodeBool("LOCATION_STR", false);
            long show_time = cache.decodeLong("LOCATION_STR_TIME", 0);
            if (show_location) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - show_time > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
            } else {
                new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
            }

        }

    }

    @Override
    public void havePermission(int requestCode) {
        // Runs setupLocation 1 s later on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupLocation();
            }
        }, 1000);

    }

    private void checkLocationPermission() {
        // A valid LocationCache entry skips the permission and map path entirely.
        if (LocationCache.hasValidLocation()) {
            loadLocationConfig();
        } else {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionUtils.checkPermissions(getActivity().getPackageManager(),
                    36, this, permissions);
        }
    }

    public void loadLocationConfig() {
        // Only the in-memory fields are updated here, not the MMKV keys that initView reads.
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();
        locationCityCode = LocationCache.getCityCode();
        locationCity = LocationCache.getCity();
        addLocationTab();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves allGranted true.
        boolean allGranted = true;
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        // Only request code 36 is handled here.
        if (requestCode == 36) {
            if (allGranted) {
                // On a grant, the denial record is reset, so later calls to applyPermission
                // request directly.
                cache.encode("LOCATION_STR", false);
                cache.encode("LOCATION_STR_TIME", 0);
                havePermission(requestCode);
            } else {
                // With app_verify 0, every denial shows the settings dialog, and nothing is
                // recorded.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showSettingsDialog(getString(R.string.s_disabled_location));
                } else {
                    // When no denial has been stored, show_time defaults to 0, so the gap is
                    // measured from the epoch.
                    long show_time = cache.decodeLong("LOCATION_STR_TIME", 0);
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - show_time > AppConfig.logRetentionMillis) {
                        showSettingsDialog(getString(R.string.s_disabled_location));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    // Every denial in this branch restarts the throttle window, whether a dialog
                    // or a toast was shown.
                    cache.encode("LOCATION_STR", true);
                    cache.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                }
            }

        }
    }

    /**
     * 显示打开设置权限对话框
     */
    private void showSettingsDialog(String tip) {
        // Cancelling the previous static dialog keeps one settings dialog open at a time across
        // instances.
        if (permissionDialog != null)
            permissionDialog.cancel();
        permissionDialog = new AlertDialog.Builder(context)
                .setMessage(tip)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the is_location flag before opening this app's system settings
                        // page.
                        cache.encode("is_location", true);
                        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                        // Both buttons cancel through the static getter, which returns the most
                        // recently created dialog.
                        getSettingsDialog().cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSettingsDialog().cancel();
                    }
                })
                .create();
        // The dialog is still created while the activity is finishing, but it is shown only when
        // the activity is not.
        if (!getActivity().isFinishing())
            permissionDialog.show();
    }

    public static AlertDialog getSettingsDialog() {
        return permissionDialog;
    }


}
