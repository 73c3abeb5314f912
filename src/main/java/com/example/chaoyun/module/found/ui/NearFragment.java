/*
 * Shows a pull-to-refresh list of nearby platforms, which the server picks from the current
 * latitude, longitude and city code. When LocationCache holds a valid location, that is used
 * directly. Otherwise the fragment checks the fine location permission; once it is granted, the
 * Tencent map drives activate/deactivate through the LocationSource interface to get one fix.
 * onLocationChanged then stores the fix in MMKV, requests the list and stops updates. Server
 * replies come back through showContentView, which picks the list display or the platform details
 * screen by URL. When app_verify is nonzero, denials are stored with a timestamp so repeat prompts
 * are held back for AppConfig.logRetentionMillis.
 */
package com.example.chaoyun.module.found.ui;

import app.base.fragment.BaseListFragment;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.core.LocationCache;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.PlatformBaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.found.adapter.NearAdapter;
import com.example.chaoyun.module.found.vo.NearbyPlatformVo;
import com.example.chaoyun.module.news.ui.PlatformDetailsActivity;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.example.chaoyun.videoplayer.event.LoginSuccessEvent;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;

import org.greenrobot.eventbus.Subscribe;

public class NearFragment extends BaseListFragment<CommonPresenter> implements TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback, NestedRefreshLayout.OnRefreshListener {
    /**
     * cityCode, latitude and longitude are the query for every nearby request. They stay null/0.0
     * until the cache or a location fix fills them, so requests sent before that carry those
     * defaults.
     */
    public String   cityCode;
    public double latitude;
    public double longitude;
    public LocationSource.OnLocationChangedListener locationListener;
    public   TencentLocationManager     locationManager;
    public   TencentLocationRequest     locationRequest;
    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView (R.id.mRecyclerView)
    public RecyclerView        mRecyclerView;
    /**
     * Static, so one dialog slot is shared by every instance of this fragment;
     * showLocationSettingsDialog cancels the previous dialog before it replaces it.
     */
    public static AlertDialog locationDialog;
    public        MMKV        storage;
    public NearAdapter     nearAdapter;
    public PlatformBaseVo platformBaseVo;
    public SupportMapFragment mapFragment;
    public FragmentManager childFragmentManager;
    public TencentMap        tencentMap;
    public WebParameterVo    webParameterVo;
    /**
     * Kept from setUserVisibleHint so onActivityResult can skip the location recheck while the
     * page is not shown.
     */
    public boolean           userVisible;

    public NearFragment() {
    }

    private void requestPlatformInfo(String platform_num) {
        // Shows a progress dialog for this request. The reply reaches showContentView, which
        // stores it and opens PlatformDetailsActivity.
        presenter.setNeedDialog(true);
        presenter.postData("api/message/get_platform_base_info.html", new CategoryRequest().build(), new ParamsBuilder().withDefaults().put("platform_num", platform_num).build(), PlatformBaseVo.class);
    }

    private void requestNearbyPlatforms() {
        // No progress dialog, since this runs from the background location callbacks and from
        // pull-to-refresh. It reads the three location fields as they are at call time.
        presenter.setNeedDialog(false);
        presenter.postData("api/v182.platform/nearby_platform.html", new CategoryRequest().build(), new ParamsBuilder().put("longitude", longitude).put("latitude", latitude).put("city_code", cityCode).build(), NearbyPlatformVo.class);
    }

    private void setupLocationClient() {
        // Must run only after tencentMap is assigned, because the last two lines register this
        // fragment on the map as its location source.
        locationManager = TencentLocationManager.getInstance(mActivity);
        //设置坐标系为 gcj-02, 缺省坐标为 gcj-02, 所以通常不必进行如下调用
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true);
        // Asks for an update every 3000 ms, but onLocationChanged deactivates after the first
        // successful fix, so only one good fix is used per activation.
        locationRequest.setInterval(3000);
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    public static NearFragment newInstance( ) {
        return new NearFragment();
    }

    private void showNearbyPlatforms(NearbyPlatformVo list) {
        // Stops the refresh spinner first, so a pull-to-refresh ends even when the list comes back
        // empty.
        mNestedRefreshLayout.finishRefresh();
        // The empty placeholder is set only when there are no items; setNewInstance then replaces
        // the whole adapter data rather than appending.
        if (list.list.size() == 0) {
            nearAdapter.setEmptyView(createEmptyView(mRecyclerView, R.mipmap.default_page, getString(R.string.s_platform_nearby)));
        }
        nearAdapter.setNewInstance(list.list);
        nearAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    private void showLocationSettingsDialog(String content) {
        // Any earlier dialog is cancelled so that only one settings prompt is on screen.
        if (locationDialog != null) {
            locationDialog.cancel();
        }
        locationDialog = new AlertDialog.Builder(mActivity)
                .setMessage(content)
                .setPositiveButton(
                        getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Records the is_location flag before leaving the app for the
                                // system details page of this package.
                                storage.encode("is_location", true);
                                Uri             packageURI   = Uri.parse("package:" + getActivity().getPackageName());
                                Intent          intent       = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                                locationDialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        locationDialog.cancel();
                    }
                })
                .create();
        // The dialog is shown only while the host activity is not finishing.
        if (!(getActivity().isFinishing())) {
            locationDialog.show();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener handed in by the map is kept until deactivate clears it.
        locationListener = listener;
        // Updates are delivered on the looper of the calling thread. Nonzero return codes are only
        // logged, and the code carries on to request the list either way.
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (error) {
            case 0:
                break;
            case 1:
                Log.i("zhbmap", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.i("zhbmap", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.i("zhbmap", "自动加载libtencentloc.so失败");
                break;
        }
        // Requests the list at once with whatever coordinates are already held, before any fix
        // arrives; onLocationChanged requests it again with the fix.
        requestNearbyPlatforms();
    }

    @Override
    public void applyPermission(String[] permission, int code) {
        // When app_verify is 0, the permission is always requested.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permission, code);
            return;
        }
        // Otherwise a stored denial blocks the request until the retention window has passed. For
        // example, with a denial at time T and window W, calling at T+W+1 requests again, while
        // calling at T+W/2 only shows a toast.
        boolean locationDenied = storage.decodeBool("LOCATION_STR", false);
        long    deniedTime = storage.decodeLong("LOCATION_STR_TIME", 0);
        if (locationDenied) {
            if (System.currentTimeMillis() - deniedTime > AppConfig.logRetentionMillis) {
                new PermissionRequester();
                PermissionRequester.requestPermissions(getActivity(), permission, code);
            } else {
                showToast(getString(R.string.s_location_permissions));
            }
        } else {
            new PermissionRequester();
            PermissionRequester.requestPermissions(getActivity(), permission, code);
        }

    }

    @Override
    //停止定位
    public void deactivate() {
        // The manager and request are set to null here, so setupLocationClient has to run again
        // before the next activate.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationListener = null;
    }

    /**
     * @param code 请求码，用于系统权限请求回调
     */
    @Override
    public void havePermission(int code) {
        // Starts location one second after the grant. setupLocationClient() needs tencentMap,
        // which is looked up here when initView() did not assign it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               // tencentMap is still null only when initView took the cached-location path and
               // skipped the map lookup.
               if (tencentMap == null) {
                   childFragmentManager = getChildFragmentManager();
                   mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_frag);
                   tencentMap = mapFragment.getMap();
               }
               setupLocationClient();
            }
        }, 1000);
    }

    @Override public void initView2(Bundle savedInstanceState) {
        super.initView2(savedInstanceState);
    }

    /**
     * Copies the cached position into the query fields and fetches the list without starting the
     * location SDK.
     */
    public void refreshLocationFromCache() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();
        cityCode = LocationCache.getCityCode();
        requestNearbyPlatforms();
    }

    /**
     * Sets up MMKV storage, the adapter and the click handlers, then picks the cache path or the
     * permission path.
     */
    @Override public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        storage = WrapperApplication.getMMKV();
        mNestedRefreshLayout.setOnRefreshListener(this);
        nearAdapter = new NearAdapter(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(nearAdapter);
        // The address view id is registered so that taps on it reach the child click listener
        // instead of the item click listener.
        nearAdapter.addChildClickViewIds(R.id.ll_near_address);
        nearAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                NearbyPlatformVo.ListDTO item = nearAdapter.getItem(position);
                // Both platform_num and id are filled with the item's platform_num.
                webParameterVo = new WebParameterVo();
                webParameterVo.platform_num = item.platform_num;
                webParameterVo.id = item.platform_num;
                webParameterVo.title = item.platform_name;
                webParameterVo.loadUrl = item.web_url;
                webParameterVo.is_open_gps = item.is_open_gps;
                // When is_cps is 1, only users without membership get an action, which is the
                // login screen. Every other item opens the web view.
                if (item.is_cps == 1) {
                    {
                        if (WrapperApplication.hasMember()) {
                        } else {
                            startActivity(LoginActivity.createLoginIntent(mActivity));
                        }
                    }
                } else {
                    startActivity(WebViewActivity.createIntentWithForward(mActivity, webParameterVo, 2, true));
                }
            }
        });
        nearAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap on the address view fetches the platform's base info; the details screen
                // opens when that reply arrives.
                if (view.getId() == R.id.ll_near_address) {
                    NearbyPlatformVo.ListDTO item = nearAdapter.getItem(position);
                    requestPlatformInfo(item.platform_num);
                }
            }
        });
        // With a valid cache, the map and the permission flow are both skipped.
        if (LocationCache.hasValidLocation()) {
            refreshLocationFromCache();
        } else {
            // The map is looked up before the permission check, because setupLocationClient, which
            // runs after the grant, needs tencentMap.
            childFragmentManager = getChildFragmentManager();
            mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_frag);
            tencentMap = mapFragment.getMap();
            // The request code 36 used here is the code that onRequestPermissionsResult and
            // onActivityResult check for.
            PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override public boolean isLoadMore() {
        // Turns on load-more; showNearbyPlatforms enables it again on the adapter after each
        // result.
        return true;
    }

    /**
     * Left empty because initView already starts the first load, either from the cache or through
     * the permission flow.
     */
    @Override public void loadData(Bundle savedInstanceState) {
    }

    @Override public int getLayoutId() {
        return R.layout.fragment_near;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 6 gets no handling. Result code 36 repeats the cache-or-permission choice
        // from initView, but only while the page is visible.
        if (resultCode == 6) {
        } else if (resultCode == 36) {
            if (!userVisible) {
                return;
            }
            if (LocationCache.hasValidLocation()) {
                refreshLocationFromCache();
            } else {
                PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * 定位状态更新
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Every status change from the location SDK also triggers a nearby request with the
        // coordinates currently held.
        requestNearbyPlatforms();
    }

    /**
     * 位置更新回调
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes are ignored and updates keep running, so the fragment waits for a
        // successful one.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.i("zhbmap", latitude + "//" + longitude + location.getCity() + "==" + location.getCityCode() + "==" + location.getAddress());
        // The fix is written to MMKV under the positioning keys; only the in-memory fields are
        // used for the request below.
        storage.encode("latitude", latitude);
        storage.encode("longitude", longitude);
        storage.encode("positioning_city", location.getCity());
        storage.encode("positioning_city_code", location.getCityCode());
        storage.encode("positioning_province", location.getProvince());
        cityCode = location.getCityCode();
        requestNearbyPlatforms();
        // Stops updates after the request, so each activation yields one successful fix.
        deactivate();
    }

    @Subscribe public void onMemberEvent(LoginSuccessEvent event) {
        boolean isLogin = event.isLogin;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reuses the stored coordinates and does not take a new fix.
        requestNearbyPlatforms();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves isAllGranted true, because the loop never runs.
        boolean isAllGranted = true;
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }
        if (requestCode == 36) {
            if (isAllGranted) {
                // A grant clears the stored denial flag and time, so later calls to
                // applyPermission request again without delay.
                storage.encode("LOCATION_STR", false);
                storage.encode("LOCATION_STR_TIME", 0);
                havePermission(36);
            } else {
                // When app_verify is 0, every denial shows the settings dialog.
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showLocationSettingsDialog(getString(R.string.s_disabled_location));
                } else {
                    // Otherwise the settings dialog appears only when the last stored denial is
                    // older than the window. The first denial reads the default 0, so the gap is
                    // large and the dialog shows; the time is then stored, so an immediate second
                    // denial only shows a toast.
                    long str_time = storage.decodeLong("LOCATION_STR_TIME", 0);
                    if (System.currentTimeMillis() - str_time > AppConfig.logRetentionMillis) {
                        showLocationSettingsDialog(getString(R.string.s_disabled_location));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    // The flag and the current time are written after the check above, so the
                    // check compares against the previous denial.
                    storage.encode("LOCATION_STR", true);
                    storage.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read by onActivityResult to skip the location recheck while the page is hidden.
        userVisible = isVisibleToUser;
    }

    @Override public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are told apart by a substring of the request URL, and the vo is cast to the type
        // the matching request asked for.
        if (url.contains("api/v182.platform/nearby_platform.html")) {
            showNearbyPlatforms((NearbyPlatformVo) vo);
        } else if (url.contains("api/message/get_platform_base_info.html")) {
            platformBaseVo = (PlatformBaseVo) vo;
            startActivity(PlatformDetailsActivity.newIntent(mActivity, (PlatformBaseVo) vo));
        }
    }
}
