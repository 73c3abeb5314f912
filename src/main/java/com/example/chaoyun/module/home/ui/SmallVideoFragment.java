/*
 * Shows short videos as a row of category tabs over a pager, with one child fragment per tab. The
 * category list comes from the server, or from the MMKV JSON under "small_video" when offline. It
 * is merged with any order the user saved, then gets extra tabs for recommend (-1), city (-2) and
 * follow (-3). `categoryList`, `categoryNames` and `childFragments` are filled in the same pass
 * and match by index, so they must be rebuilt together: `init` first, then `initIndicator`. For
 * the city tab the code uses `LocationCache`, or asks for fine location and runs one Tencent
 * location fix through the map's `LocationSource`; the result renames the city tab and is
 * forwarded to the city child with result code 20.
 */
package com.example.chaoyun.module.home.ui;

import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import app.base.fragment.BaseListFragment;
import app.net.request.CategoryRequest;
import app.permission.PermissionUtils;
import framework.app.common.event.bean.CategoryUpdateEvent;
import app.model.KeyValue;
import app.permission.PermissionRequester;
import app.media.cache.GpsChecker;
import brilanix.util.ThreadUtils;
import app.core.AppConfig;
import app.core.LocationCache;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;
import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.ScaleTransitionPagerTitleView;
import com.example.chaoyun.videoplayer.vo.VideoVo;
import com.example.chaoyun.videoplayer.vo.VideoVoV2;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the callback target for four sources: the channel/filter edit dialog (`onResult`),
 * Tencent location updates (`onLocationChanged`), the map's location source
 * (`activate`/`deactivate`) and the permission helper (`havePermission`/`applyPermission`).
 */
public class SmallVideoFragment extends BaseListFragment<CommonPresenter> implements EditChannelDialog.OnResultListener, TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback {
    @BindView(R.id.view_video_indicator)
    public View view_video_indicator;
    @BindView(R.id.rl_video_empty_view)
    public RelativeLayout rl_video_empty_view;
    @BindView(R.id.ll_video_indicator)
    public LinearLayout ll_video_indicator;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    /**
     * Tab titles, index-aligned with `categoryList`. The city entry is overwritten in place at
     * `currentIndex` whenever a location or address result arrives.
     */
    public String[] categoryNames;
    public CommonNavigator navigator;
    public double longitude;//经度
    public double latitude;//纬度
    public FragmentManager fragmentManager;
    public SupportMapFragment mapFragment;
    public TencentMap tencentMap;
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    public OnLocationChangedListener locationChangedListener;
    public FragmentListPagerAdapter adapter;
    /**
     * Static, so one tracked dialog is shared by every instance. `showLocationSettingsDialog`
     * cancels the previous one before building a new one.
     */
    public static AlertDialog currentDialog;
    public MMKV kv;
    /**
     * Ordered tab entries. Ids -1, -2 and -3 are created locally for the recommend, city and
     * follow tabs; all other ids come from the server.
     */
    public List<VideoVo.DataBean> categoryList;
    public ArrayList<BaseMvpFragment> childFragments = new ArrayList<>();
    /**
     * -1 is also the recommend tab's id. `createChildFragments` reads it as "unset" and replaces
     * it with the first tab's id, which leaves it unchanged when recommend is first.
     */
    public int currentCategoryId = -1;    // 当前选中的分类id
    public ConfigsVo configsVo;
    /**
     * Index used for city-tab title and result forwarding. It is set only when the page with id -2
     * is selected, so until then it stays 0.
     */
    public int currentIndex = 0;
    /**
     * Last category response. `buildCategoryList` reads it and also removes entries from its
     * `cate_list`.
     */
    public VideoVoV2 videoData;
    /**
     * Stored by `setUserVisibleHint`. It gates the permission re-check for result code 36.
     */
    public boolean isUserVisible;
    /**
     * Posts the delayed `initMap`. `onDestroy` clears its queue.
     */
    public final Handler handler = new Handler();

    /**
     * Builds the pager from `categoryList`, which must be non-empty because index 0 (or
     * `currentIndex`) is read unguarded. The adapter constructor calls `createChildFragments`, so
     * `categoryNames` and `childFragments` are ready once this returns.
     */
    private void init() {
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), createChildFragments());
        // This runs again on every rebuild, such as `loadCachedCategories`, so the previous page
        // views are dropped before the new adapter is attached.
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive. Nearby tabs are not
        // recreated when swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the city tab records its position as `currentIndex`. It then refreshes
                // from a valid `LocationCache` entry, or starts a permission check with request
                // code 36; a grant ends in `havePermission` → `initMap` → a live fix.
                currentCategoryId = categoryList.get(position).category_id;
                if (currentCategoryId == -2) {
                    currentIndex = position;
                    if (LocationCache.hasValidLocation()) {
                        updateLocalAddress();
                    } else {
                        PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, SmallVideoFragment.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The page shown when the adapter is first set gets the same city handling here, since no
        // selection change happens for it. The check is skipped once `currentIndex` has moved off
        // 0.
        if (currentIndex == 0) {
            currentCategoryId = categoryList.get(currentIndex).category_id;
            if (currentCategoryId == -2) {
                if (LocationCache.hasValidLocation()) {
                    updateLocalAddress();
                } else {
                    PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, SmallVideoFragment.this, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }
    }

    /**
     * No loading dialog is shown. The response comes back through `showContentView`, which matches
     * this same URL.
     */
    private void requestCategoryList() {//请求顶部导航栏
        presenter.setNeedDialog(false);
        presenter.postData("api/video/get_category_list_194.html", new CategoryRequest().build(), null, VideoVoV2.class);
    }

    /**
     * Runs one second after permission is granted. Handing the map this `LocationSource` and
     * enabling my-location makes the map call `activate`, which registers for updates with the
     * request built here at a 3000 ms interval.
     */
    private void initMap() {
        fragmentManager = getChildFragmentManager();
        // Needs a `SupportMapFragment` with id `map_frag` among the child fragments; otherwise the
        // cast yields null and `getMap` fails.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
        locationManager = TencentLocationManager.getInstance(context);
        // 使用GCJ02坐标系
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true);
        locationRequest.setInterval(3000);

        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    /**
     * Maps each category id to a page: -3 → `FocusFragment`, -2 → `CityFragment` built with 2,
     * anything else (including -1) → `SmallVideoChildFragment` with that id. It clears and refills
     * the shared `childFragments` field and returns that same list, so the adapter and this
     * fragment hold one list.
     */
    @NonNull
    private ArrayList<BaseMvpFragment> createChildFragments() {
        childFragments.clear();
        categoryNames = new String[categoryList.size()];
        if (currentCategoryId == -1) {
            currentCategoryId = categoryList.get(0).category_id;
        }

        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).category_id == -3) {

                childFragments.add(FocusFragment.newInstance(categoryList.get(i).category_id));
            } else if (categoryList.get(i).category_id == -2) {
                childFragments.add(CityFragment.newInstance(2));
            } else {
                childFragments.add(SmallVideoChildFragment.newInstance(categoryList.get(i).category_id));
            }
            // Names are filled in the same loop, so `categoryNames[i]` always titles
            // `childFragments.get(i)`.
            categoryNames[i] = categoryList.get(i).cate_name;
        }
        return childFragments;
    }

    /**
     * `categoryNames` must already exist, so call this only after `init`. With adjust mode off,
     * titles keep their own width and the bar scrolls instead of splitting the width evenly.
     */
    private void initIndicator() {
        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(false);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        // Links pager scrolling to the indicator, so the underline and title colours follow
        // swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * Returns a fresh adapter on each call. After editing `categoryNames`, callers install a new
     * adapter so every title view is rebuilt from the current array.
     */
    @SuppressLint("ResourceType")
    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read at layout time, so the count follows the array present when the navigator
                // refreshes.
                return categoryNames.length;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Converts a 3 dp corner radius to pixels for the current screen density.
                indicator.setRoundRadius(UIUtil.dip2px(context, 3d));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(categoryNames[index]);
                titleView.setPadding(20, 0, 20, 0);
                // Size is given in raw pixels, scaled by `DimenUtils` from a base of 30, instead
                // of in sp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                titleView.setText(categoryNames[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager. City-tab location handling then runs from
                        // `onPageSelected`.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;

            }
        };
    }

    /**
     * The bundle is empty; nothing in this class reads arguments.
     */
    public static BaseMvpFragment newInstance() {
        SmallVideoFragment frag = new SmallVideoFragment();
        Bundle b = new Bundle();
        frag.setArguments(b);
        return frag;
    }

    /**
     * Passes `onResult` as the callback, so a confirmed edit rebuilds the tabs from the cached
     * JSON.
     */
    private void showFilterDialog() {
        DialogFragment eFragment = EditVideoDialog.newInstance(SmallVideoFragment.this::onResult);
        eFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        eFragment.show(getChildFragmentManager(), "HomeFragment");
    }

    /**
     * Reports whether the detected city differs from the stored `positioning_city`.
     */
    private boolean isCityChanged(String city, String code) {
        String positioning_city = kv.decodeString("positioning_city");
        String positioning_city_code = kv.decodeString("positioning_city_code");
        // On a first run with no stored city or code, the given pair is saved and false is
        // returned, so the first fix always counts as unchanged.
        if (TextUtils.isEmpty(positioning_city) || TextUtils.isEmpty(positioning_city_code)) {
            kv.encode("positioning_city", city);
            kv.encode("positioning_city_code", code);
            return false;
        }

        // Only the city name is compared; a different code with the same name counts as unchanged.
        // Example: stored "A", new "B" → true.
        return !positioning_city.equals(city);
    }

    /**
     * Rebuilds every tab from the "small_video" JSON, which must hold a list. It is written by
     * `buildCategoryList` and read after edit dialogs.
     */
    private void loadCachedCategories() {
        String video_json = kv.decodeString("small_video", "");
        List<VideoVo.DataBean> video_category_list = JSON.parseArray(video_json, VideoVo.DataBean.class);
        categoryList = new ArrayList<>();
        categoryList.addAll(video_category_list);
        init();
        initIndicator();
        // Restores the previously selected tab by id, not position, because editing can reorder
        // tabs. The matched child gets `onActivityResult(0, 2, null)` as a refresh signal.
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).category_id == currentCategoryId) {
                mViewPager.setCurrentItem(i);
                childFragments.get(i).onActivityResult(0, 2, null);
                break;
            }
        }
    }

    /**
     * Only one settings dialog is kept at a time.
     */
    private void showLocationSettingsDialog(String msg) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }
        currentDialog = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Before opening the system details screen for this package, where location can be
                // granted, it records `is_location` as true.
                kv.encode("is_location", true);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
                currentDialog.cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentDialog.cancel();
            }
        }).create();
        // Showing a dialog on a finishing activity is avoided; the dialog is still created and
        // stored.
        if (!getActivity().isFinishing()) {
            currentDialog.show();
        }
    }

    /**
     * A false result leaves the current tabs untouched.
     */
    @Override
    public void onResult(boolean isEdited) {
        if (isEdited) {
            loadCachedCategories();
        }
    }

    /**
     * Called by the map once my-location is enabled. Updates are delivered on the calling thread's
     * looper.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        // Codes 1–3 are only logged and nothing retries. Any other return value is not logged.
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
        }
    }

    /**
     * Stops updates and nulls the manager and request. `initMap` must run again before another
     * `activate` can use them.
     */
    @Override
    public void deactivate() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            // `onLocationChanged` calls this after a handled fix, so one accepted fix ends
            // location tracking.
            locationManager = null;
        }
        locationRequest = null;
        locationChangedListener = null;
    }

    /**
     * `requestCode` is not inspected. The one-second delay is scheduled on `handler`.
     */
    @Override
    public void havePermission(int requestCode) {
        // 稍后再初始化定位; onDestroy drops it if the screen goes first
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMap();
            }
        }, 1000L);
    }

    /**
     * A null token removes every pending callback, including a queued `initMap`, before teardown.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_small_video;
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }

    public BaseDialog loadingDialog3;

    /**
     * `initData` and the location and permission callbacks read `kv` and `configsVo`, so these
     * must be set before they run.
     */
    @Override
    public void initView2(Bundle savedInstanceState) {
        configsVo = WrapperApplication.getConfigs();
        kv = WrapperApplication.getDefaultMmkv();
    }

    /**
     * With no active network, returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * Online, the server list is always requested. Offline, the cached JSON builds the tabs
     * directly; it already contains the -1/-2/-3 entries saved by `buildCategoryList`.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (isNetworkAvailable()) {
            requestCategoryList();
        } else {
            // Marks the content as shown without waiting for a response, because the offline path
            // does not go through `showContentView`.
            notifyContentShown();
            String video_json = kv.decodeString("small_video", "");
            if (!TextUtils.isEmpty(video_json)) {
                categoryList = JSON.parseArray(video_json, VideoVo.DataBean.class);

                init();
                initIndicator();
            } else {
                // With no cache, the request is still sent as the only way to get tabs.
                requestCategoryList();
            }

        }

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    /**
     * `requestCode` does not affect branching. Result code 20 means an address result; 36 means
     * another location permission check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            if (categoryNames != null && categoryNames.length >= 1) {
                String address_name = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
                String address_name2 = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
                // City-title priority: chosen address, then detected address, then the config's
                // `local_city`, then the default label. Example: chosen empty, detected "X" → "X".
                if (!TextUtils.isEmpty(address_name2)) {
                    categoryNames[currentIndex] = address_name2;
                } else if (!TextUtils.isEmpty(address_name)) {
                    categoryNames[currentIndex] = address_name;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    categoryNames[currentIndex] = WrapperApplication.getConfigs().local_city;
                } else {
                    categoryNames[currentIndex] = getString(R.string.s_tongcheng);
                }

                // The adapter is replaced, not just notified, so the title at `currentIndex` is
                // redrawn from the edited array.
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
            // Forwards only when the tab at `currentIndex` really is the city tab, since the index
            // may still be 0 with another tab there.
            if (categoryNames != null && childFragments.size() >= 1 && categoryList.size() >= 1) {
                if (categoryList.get(currentIndex).category_id == -2) {
                    childFragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == 36) {
            // Re-checking only while visible avoids a permission prompt for a tab the user is not
            // viewing.
            if (isUserVisible) {
                PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, SmallVideoFragment.this, Manifest.permission.ACCESS_FINE_LOCATION);
            }

        }
    }

    /**
     * `error` and `reason` are ignored. Coordinates, city, code and province are written to MMKV
     * before any validity check.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        latitude = tencentLocation.getLatitude();
        longitude = tencentLocation.getLongitude();
        String adcode = tencentLocation.getCityCode();
        String province = tencentLocation.getProvince();
        String city = tencentLocation.getCity();
        Log.i("devmap", "SmallVideoFragment" + latitude + "//" + longitude + tencentLocation.getCity() + "==" + tencentLocation.getCityCode() + "==" + tencentLocation.getAddress());
        // Must run before the `encode` lines below, which overwrite `positioning_city` with this
        // fix and would make the comparison always equal.
        boolean cityChanged = isCityChanged(city, adcode);
        kv.encode("latitude", latitude);
        kv.encode("longitude", longitude);
        kv.encode("positioning_city", city);
        kv.encode("positioning_city_code", tencentLocation.getCityCode());
        kv.encode("positioning_province", province);
        // Returns before `deactivate`, so updates keep arriving every 3000 ms until a usable fix
        // comes in.
        if (!TextUtils.isEmpty(city) && city.contains("Unknown")) {
            Log.i("devmap", "定位失败+Unknown");
            return;
        }
        // The fix is used when code, province and city are all present, or else when the GPS
        // provider is on. Otherwise it returns early, again leaving updates running.
        if (!TextUtils.isEmpty(adcode) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {


        } else if (GpsChecker.isProviderEnabled(context, "gps")) {

        } else {
            return;
        }

        // A changed city is only announced as a `KeyValue` event; configs, the stored address and
        // the tab title stay as they were. An unchanged city updates all three.
        if (cityChanged) {
            EventBus.getDefault().post(new KeyValue(city, adcode));
        } else {
            configsVo.local_city = city;
            configsVo.local_city_code = adcode;
            configsVo.local_province = province;
            configsVo.local_province_code = "";
            WrapperApplication.setConfigs(configsVo);
            kv.encode("this_address_name", city);
            kv.encode("this_address_code", adcode);

            if (categoryNames != null && categoryNames.length >= 1) {
                String address_name2 = kv.decodeString("selected_address_name");
                String address_name = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
                // A chosen address equal to the default label counts as unset, so the detected
                // city wins. Example: chosen is the default label, detected "X" → title "X".
                if (TextUtils.isEmpty(address_name2) || address_name2.equals(getString(R.string.s_tongcheng))) {
                    address_name2 = address_name;
                }

                if (!TextUtils.isEmpty(address_name2)) {
                    categoryNames[currentIndex] = address_name2;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    categoryNames[currentIndex] = WrapperApplication.getConfigs().local_city;
                } else {
                    categoryNames[currentIndex] = getString(R.string.s_tongcheng);
                }
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
            // Sends result code 20 to the city child only when the tab at `currentIndex` has id
            // -2.
            if (categoryNames != null && childFragments.size() >= 1 && categoryList.size() >= 1) {
                if (categoryList.get(currentIndex).category_id == -2) {
                    childFragments.get(currentIndex).onActivityResult(0, 20, null);
                }
            }
        }


        // Reached by both the changed and unchanged branches, so one usable fix stops updates.
        deactivate();
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Any denied entry clears `hasAllPermission`. An empty `grantResults` array skips the loop and
     * counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasAllPermission = true;
        for (int per : grantResults) {
            if (per == PackageManager.PERMISSION_DENIED) {
                hasAllPermission = false;// 没有获取到权限
                break;
            }
        }
        if (requestCode == 36) {
            if (hasAllPermission) {
                // A grant clears the stored denial flag and time, so later checks in
                // `applyPermission` request directly.
                kv.encode("LOCATION_STR", false);
                kv.encode("LOCATION_STR_TIME", 0);
                havePermission(36);
            } else {
                // When `app_verify` is 0, every denial shows the settings dialog and returns
                // before the denial is recorded.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showLocationSettingsDialog(getString(R.string.s_disabled_location));
                    return;
                }
                // Otherwise the dialog appears only if the last recorded denial is older than
                // `AppConfig.logRetentionMillis`; a newer one shows a toast. With no stored time
                // the default 0 makes the gap equal to the current epoch millis.
                if ((System.currentTimeMillis() - kv.decodeLong("LOCATION_STR_TIME", 0L)) > AppConfig.logRetentionMillis) {
                    showLocationSettingsDialog(getString(R.string.s_disabled_location));

                } else {
                    showToast(getString(R.string.s_location_permissions));
                }
                // The denial and its time are recorded after either message. `applyPermission`
                // reads them to throttle the next prompt.
                kv.encode("LOCATION_STR", true);
                kv.encode("LOCATION_STR_TIME", System.currentTimeMillis());
            }
        }
    }

    /**
     * Together with `onRequestPermissionsResult`, this limits how often the system prompt appears.
     * When `app_verify` is 0 it always prompts.
     */
    @Override
    public void applyPermission(String[] permArray, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(getActivity(), permArray, requestCode);

            return;
        }
        boolean LOCATION_STR = kv.decodeBool("LOCATION_STR", false);
        long long_time = kv.decodeLong("LOCATION_STR_TIME", 0L);
        // A recorded denial within the `logRetentionMillis` window shows a toast instead of
        // prompting. An older denial, or none, prompts again.
        if (LOCATION_STR) {
            if ((System.currentTimeMillis() - long_time) > AppConfig.logRetentionMillis) {
                new PermissionRequester().requestPermissions(getActivity(), permArray, requestCode);
            } else {
                showToast(getString(R.string.s_location_permissions));
            }
        } else {
            new PermissionRequester().requestPermissions(getActivity(), permArray, requestCode);
        }
    }

    /**
     * Only the filter button is bound, so the switch has one case.
     */
    @OnClick(R.id.iv_screening)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_screening:
                showFilterDialog();
                break;
        }
    }

    /**
     * Keeps the visibility flag for the result-code-36 path in `onActivityResult`.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
    }

    /**
     * The rebuild from the cached JSON is deferred through `ThreadUtils.post` instead of running
     * inside the event delivery.
     */
    @Subscribe
    public void onMemberEvent(CategoryUpdateEvent b) {
        ThreadUtils.post(() -> loadCachedCategories());
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Responses are matched by URL substring; only the category list is handled and all others
        // are ignored.
        if (url.contains("api/video/get_category_list_194.html")) {
            videoData = (VideoVoV2) vo;
            buildCategoryList();
        }

    }

    /**
     * Rebuilds `categoryList` from `videoData`, then sets title-bar visibility and calls `init`
     * and `initIndicator`. The final order puts recommend, city and follow first when enabled,
     * then the categories.
     */
    private void buildCategoryList() {

        categoryList = new ArrayList<>();
        String this_address_name = kv.decodeString("this_address_name");
        String selected_address_name = kv.decodeString("selected_address_name");
        // The merge runs only when the server sent categories and the user has a saved edited
        // order. Without a saved order, the server order is used as is.
        if (videoData != null && videoData.cate_list != null && videoData.cate_list.size() != 0) {
            String video_json = kv.decodeString("small_video", "");
            if (!TextUtils.isEmpty(video_json)&&kv.decodeBool("modified_small_video_classification")) {

                List<VideoVo.DataBean> video_category_list = JSON.parseArray(video_json, VideoVo.DataBean.class);
                if (video_category_list != null && video_category_list.size() != 0) {
                    // Saved entries still on the server take the server's current name; the rest
                    // are marked missing. Cached -1/-2/-3 entries never match and so are dropped,
                    // then re-created below.
                    for (int i = 0; i < video_category_list.size(); i++) {
                        video_category_list.get(i).isExist = false;
                        for (int j = 0; j < videoData.cate_list.size(); j++) {
                            if (video_category_list.get(i).category_id == videoData.cate_list.get(j).category_id) {
                                video_category_list.get(i).cate_name = videoData.cate_list.get(j).cate_name;
                                video_category_list.get(i).isExist = true;
                            }
                        }
                    }

                    // Each server entry remembers its server position in `index` and is marked
                    // when the saved list already holds it.
                    for (int i = 0; i < videoData.cate_list.size(); i++) {
                        videoData.cate_list.get(i).isExist = false;
                        videoData.cate_list.get(i).index = i;
                        for (int j = 0; j < video_category_list.size(); j++) {
                            if (videoData.cate_list.get(i).category_id == video_category_list.get(j).category_id) {
                                videoData.cate_list.get(i).isExist = true;
                            }
                        }
                    }
                }

                // Removal runs backwards so earlier removals do not shift entries that have not
                // been checked yet.
                for (int i = video_category_list.size() - 1; i >= 0; i--) {
                    if (!video_category_list.get(i).isExist) {
                        video_category_list.remove(i);
                    }
                }

                // What remains in `cate_list` are categories new since the user last edited; the
                // kept ones are already in the saved list.
                for (int i = videoData.cate_list.size() - 1; i >= 0; i--) {
                    if (videoData.cate_list.get(i).isExist) {
                        videoData.cate_list.remove(i);
                    }
                }

                categoryList.addAll(video_category_list);


                // New categories are inserted at their server position, or appended when that is
                // past the end. Example: saved [B, A], server [A, B, C] → C has index 2, size 2 →
                // [B, A, C].
                for (int i = 0; i < videoData.cate_list.size(); i++) {
                    VideoVo.DataBean moveCategory = videoData.cate_list.get(i);
                    if (moveCategory.index <= categoryList.size()) {
                        categoryList.add(moveCategory.index, moveCategory);
                    } else {
                        categoryList.add(moveCategory);
                    }
                }
            } else {
                categoryList.addAll(videoData.cate_list);
            }
            // Each extra tab is inserted at 0. Adding follow, then city, then recommend leaves
            // recommend first.
            if (videoData.cate_video_follow_show == 1) {
                VideoVo.DataBean following = new VideoVo.DataBean();
                following.category_id = -3;
                following.cate_name = getString(R.string.s_focus_onss);
                categoryList.add(0, following);
            }
            // The city tab title uses the same priority as `onActivityResult`: chosen address,
            // detected address, config city, default label.
            if (videoData.cate_video_city_show == 1) {
                VideoVo.DataBean cityVideo = new VideoVo.DataBean();
                cityVideo.category_id = -2;
                if (!TextUtils.isEmpty(selected_address_name)) {
                    cityVideo.cate_name = selected_address_name;
                } else if (!TextUtils.isEmpty(this_address_name)) {
                    cityVideo.cate_name = this_address_name;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    cityVideo.cate_name = WrapperApplication.getConfigs().local_city;
                } else {
                    cityVideo.cate_name = getString(R.string.s_tongcheng);
                }

                categoryList.add(0, cityVideo);
            }
            if (videoData.cate_video_tuijian_show == 1) {
                VideoVo.DataBean recommend = new VideoVo.DataBean();
                recommend.category_id = -1;
                recommend.cate_name = getString(R.string.s_recommended);
                categoryList.add(0, recommend);
            }
            // The cache is saved with the extra tabs included, so the offline path in `initData`
            // can use it directly. Only this branch writes it.
            String video_list_string = new Gson().toJson(categoryList);
            kv.encode("small_video", video_list_string);
            Log.i("dev", video_list_string);
        } else {
            // With no server categories, only the enabled extra tabs are built and the cache is
            // left unchanged.
            if (videoData.cate_video_follow_show == 1) {
                VideoVo.DataBean following = new VideoVo.DataBean();
                following.category_id = -3;
                following.cate_name = getString(R.string.s_focus_onss);
                categoryList.add(0, following);
            }
            if (videoData.cate_video_city_show == 1) {
                VideoVo.DataBean cityVideo = new VideoVo.DataBean();
                cityVideo.category_id = -2;
                if (!TextUtils.isEmpty(selected_address_name)) {
                    cityVideo.cate_name = selected_address_name;
                } else if (!TextUtils.isEmpty(this_address_name)) {
                    cityVideo.cate_name = this_address_name;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    cityVideo.cate_name = WrapperApplication.getConfigs().local_city;
                } else {
                    cityVideo.cate_name = getString(R.string.s_tongcheng);
                }
                categoryList.add(0, cityVideo);
            }
            if (videoData.cate_video_tuijian_show == 1) {
                VideoVo.DataBean recommend = new VideoVo.DataBean();
                recommend.category_id = -1;
                recommend.cate_name = getString(R.string.s_recommended);
                categoryList.add(0, recommend);
            }
        }

        // Only this case returns before `init`, which cannot run on an empty list. The empty page
        // is rebuilt from scratch each time.
        if (categoryList.size() == 0 && videoData.cate_video_city_show == 0 && videoData.cate_video_tuijian_show == 0 && videoData.cate_video_follow_show == 0) {
            rl_video_empty_view.setVisibility(View.VISIBLE);
            rl_video_empty_view.removeAllViews();
            View emptyView = createEmptyView(null, R.mipmap.default_page_video, getString(R.string.s_no_video_content));
            rl_video_empty_view.addView(emptyView);
            return;
        } else if (categoryList.size() == 0 && videoData.cate_video_city_show == 1 && videoData.cate_video_tuijian_show == 0 && videoData.cate_video_follow_show == 0) {
            ll_video_indicator.setVisibility(View.VISIBLE);
            view_video_indicator.setVisibility(View.VISIBLE);
        } else if (categoryList.size() == 0 && videoData.cate_video_city_show == 0 && videoData.cate_video_tuijian_show == 1 && videoData.cate_video_follow_show == 0) {
            ll_video_indicator.setVisibility(View.GONE);
            view_video_indicator.setVisibility(View.GONE);
        } else if (categoryList.size() == 0 && videoData.cate_video_city_show == 0 && videoData.cate_video_tuijian_show == 0 && videoData.cate_video_follow_show == 1) {
            ll_video_indicator.setVisibility(View.GONE);
            view_video_indicator.setVisibility(View.GONE);
        } else if (categoryList.size() == 1 && videoData.cate_video_city_show == 0 && videoData.cate_video_tuijian_show == 0 && videoData.cate_video_follow_show == 0) {
            ll_video_indicator.setVisibility(View.GONE);
            view_video_indicator.setVisibility(View.GONE);
        } else {
            ll_video_indicator.setVisibility(View.VISIBLE);
            view_video_indicator.setVisibility(View.VISIBLE);
        }
        // `init` must come first, because `initIndicator` reads the `categoryNames` it produces.
        init();
        initIndicator();
    }

    /**
     * Applies a cached location the way a live fix does on an unchanged city: it updates configs
     * and the stored address, renames the city tab and forwards result code 20. No location
     * request is made.
     */
    private void updateLocalAddress() {
        latitude = LocationCache.getLatitude();//纬度
        longitude = LocationCache.getLongitude();//经度
        configsVo.local_city = LocationCache.getCity();
        configsVo.local_city_code = LocationCache.getCityCode();
        configsVo.local_province = LocationCache.getProvince();
        configsVo.local_province_code = "";
        WrapperApplication.setConfigs(configsVo);
        kv.encode("this_address_name", LocationCache.getCity());
        kv.encode("this_address_code", LocationCache.getCityCode());

        // Uses the same title priority as `onLocationChanged`, with the default label counting as
        // no choice.
        if (categoryNames != null && categoryNames.length >= 1) {
            String address_name2 = kv.decodeString("selected_address_name");
            String address_name = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
            if (TextUtils.isEmpty(address_name2) || address_name2.equals(getString(R.string.s_tongcheng))) {
                address_name2 = address_name;
            }

            if (!TextUtils.isEmpty(address_name2)) {
                categoryNames[currentIndex] = address_name2;
            } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                categoryNames[currentIndex] = WrapperApplication.getConfigs().local_city;
            } else {
                categoryNames[currentIndex] = getString(R.string.s_tongcheng);
            }
            // On the first build (a location already cached) init runs this before initIndicator,
            // which then builds the navigator from categoryNames.
            if (navigator != null) {
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
        }
        // During the first `init`, `childFragments` is already filled by the adapter constructor,
        // so forwarding to the city child works before the pager is shown.
        if (categoryNames != null && childFragments.size() >= 1 && categoryList.size() >= 1) {
            if (categoryList.get(currentIndex).category_id == -2) {
                childFragments.get(currentIndex).onActivityResult(0, 20, null);
            }
        }
    }//updateLocalAddress

}
