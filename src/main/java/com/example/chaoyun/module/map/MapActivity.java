/*
 * Shows a destination on an embedded Tencent map and offers to hand the route to an installed
 * navigation app. The caller builds the launch intent with newIntent. initView reads the
 * coordinates, zoom, name and address back into fields, centers the camera and drops a marker
 * there. The open-map button opens a bottom dialog listing only the apps whose package is
 * installed. Each entry builds a deep-link URI from the same fields and starts it. A separate
 * location path (initLocation, activate, onLocationChanged, deactivate) shares locationManager,
 * locationRequest and locationChangedListener, and it stops itself after one successful fix.
 */
package com.example.chaoyun.module.map;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;

import permissions.request.core.PermissionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

public class MapActivity extends WrapperMvpActivity<CommonPresenter> implements PermissionManager.PermissionCallbacks, LocationSource, TencentLocationListener {


    /**
     * Filled from the intent extras in initView and read again by every URI builder, so they hold
     * the destination for the whole screen.
     */
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    /**
     * Used as the camera zoom level; it is 0 when the extra is missing.
     */
    public int scale;
    /**
     * Package names checked by isAppInstalled to decide which chooser entries are visible.
     */
    public static String tencentPackage = "com.tencent.map";
    public static String baiduPackage = "com.baidu.BaiduMap";
    public static String gaodePackage = "com.autonavi.minimap";

    public TencentMap tencentMap;
    public UiSettings uiSettings;
    public SupportMapFragment mapFragment;
    public FragmentManager fragmentManager;
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
     * non-null.
     */
    public OnLocationChangedListener locationChangedListener;
    public MyLocationStyle locationStyle;
    public ImmersionBar immersionBar;

    /**
     * Extra keys must match the ones initView reads; latitude, longitude and scale fall back to 0
     * there, and name and address to null.
     */
    public static Intent newIntent(Context packageContext, double latitude, double longitude, int scale, String name, String address) {
        return new Intent(packageContext, MapActivity.class).
                putExtra("latitude", latitude).
                putExtra("longitude", longitude).
                putExtra("scale", scale).
                putExtra("name", name).
                putExtra("address", address);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_map;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {

        latitude = getIntent().getDoubleExtra("latitude", 0.0d);
        longitude = getIntent().getDoubleExtra("longitude", 0.);
        scale = getIntent().getIntExtra("scale", 0);
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");

        // The second init adds fitsSystemWindows and keyboard handling on top of the default setup
        // done just above.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                keyboardEnable(true).
                init();
        // 获取地图对象和UI管理器
        fragmentManager = getSupportFragmentManager();
        // Depends on activity_map having the map fragment with id map_frag already inflated;
        // otherwise mapFragment is null and getMap throws.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
        uiSettings = tencentMap.getUiSettings();

        // 设置地图中心及缩放级别
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), scale, 0, 0));
        // scale is passed as the zoom level and the two trailing values are zero. With no extras
        // this centers on (0, 0) at zoom 0.
        tencentMap.moveCamera(cameraUpdate);

        // 设置我的位置相关

        uiSettings.setMyLocationButtonEnabled(true);

        LatLng destination = new LatLng(latitude, longitude);

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_dingwei);
        // The marker uses the same LatLng as the camera target, so the pin sits at the screen
        // center on open.
        tencentMap.addMarker(new MarkerOptions(destination).icon(descriptor));

    }


    @OnClick({R.id.iv_back, R.id.iv_open_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_open_map:
                showMapChooser();
                break;
        }
    }



    private void showMapChooser() {
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                // Each flag hides its dialog entry when the app is absent, so a visible entry
                // always has a target package on the device. All three checks read the same
                // mActivity.
                boolean baiduInstall = isAppInstalled(activityOfBaidu(MapActivity.this), baiduPackage);
                boolean gaoDeInstall = isAppInstalled(activityOfGaode(MapActivity.this), gaodePackage);
                boolean tenCenInstall = isAppInstalled(activityOfTencent(MapActivity.this), tencentPackage);
                helper.setVisible(R.id.tv_baidu_map, baiduInstall);
                helper.setVisible(R.id.tv_gao_de_map, gaoDeInstall);
                helper.setVisible(R.id.tv_ten_xun_map, tenCenInstall);
                // One listener serves all four ids registered after it. Launching an app leaves
                // the dialog open; only tv_cancel dismisses it.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_baidu_map://百度
                                // Baidu's destination is a single comma-joined value, for example
                                // name "Park" at 39.9, 116.4 gives "Park,39.9,116.4".
                                launchBaiduMap(MapActivity.this, name + "," + latitude + "," + longitude);
                                break;
                            case R.id.tv_gao_de_map://高德
                                openGaodeMap();
                                break;
                            case R.id.tv_ten_xun_map://腾讯

                                openTencentMap();

                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_baidu_map, R.id.tv_gao_de_map, R.id.tv_ten_xun_map, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Tapping outside does not close the sheet. It is then laid out full width,
                // content height, pinned to the bottom.
                dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_map_list;
            }
        }.show();

    }

    public void openGaodeMap() {

        StringBuffer stringBuffer = new StringBuffer("androidamap://route/plan?")
                .append("sourceApplication=")
                .append(getString(R.string.app_name))

                .append("&")
                .append("dlat=")
                .append(latitude)
                .append("&")
                .append("dlon=")
                .append(longitude)
                .append("&")
                .append("dName=")
                .append(name)// 目的地名称

                .append("&dev=").append(0)

                .append("&t=").append(0);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(stringBuffer.toString()));
        // The VIEW action with the DEFAULT category lets the installed app that handles the
        // androidamap scheme receive it.
        startActivity(intent);
    }

    //打开腾讯地图

    public void openTencentMap() {
        StringBuffer sb = new StringBuffer("qqmap://map/routeplan?");
        String type = "drive";//交通方式
        String end = name;//终点
        String end_lat = latitude + "";//终点的纬度
        String end_lng = longitude + "";//终点的经度
        sb.append("type=").append(type);
        sb.append("&to=" + end);

        sb.append("&tocoord=" + (end_lat + "," + end_lng));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(sb.toString()));
        startActivity(intent);

    }

    /**
     * 判断是否安装目标应用
     *
     * @param context     上下文
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty package name returns false before the package manager is queried.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Collects every installed application's package name and does a linear exact-match
        // lookup, so the cost grows with the number of installed apps.
        List<ApplicationInfo> packageInfos = context.getPackageManager().getInstalledApplications(0);
        List<String> packageNames = new ArrayList<String>();
        for (ApplicationInfo info : packageInfos) {
            packageNames.add(info.packageName);
        }
        return packageNames.contains(packageName);
    }


    /**
     * These three helpers return the same mActivity, the context used for all package checks.
     */
    public static Activity activityOfTencent(MapActivity mapActivity) {
        return mapActivity.mActivity;
    }

    public static Activity activityOfGaode(MapActivity mapActivity) {
        return mapActivity.mActivity;
    }

    public static Activity activityOfBaidu(MapActivity mapActivity) {
        return mapActivity.mActivity;
    }

    /**
     * Static entry point the dialog's anonymous class uses to reach the private openBaiduMap.
     */
    public static void launchBaiduMap(MapActivity mapActivity, String location) {
        mapActivity.openBaiduMap(location);
    }

    private void openBaiduMap(String location) {
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?")
                .append("mode=").append("driving")
                .append("&destination=" + location);
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        startActivity(intent);
    }


    /**
     * Must run before the map calls activate, because activate reads locationManager and
     * locationRequest.
     */
    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        //  定位坐标系
        locationManager.setCoordinateType(1);
        // 创建定位请求
        locationRequest = TencentLocationRequest.create();
        //定位间隔
        locationRequest.setInterval(3 * 1000);

        // Registering this activity as the LocationSource makes the map call activate when the
        // location layer turns on, and deactivate when it turns off.
        tencentMap.setLocationSource(this);// 设置定位监听
        tencentMap.setMyLocationEnabled(true);// 设置定位图层可用，实现SDK定位

        initLocationStyle();

        tencentMap.setMyLocationStyle(locationStyle);

    }

    @Override
    public void deactivate() {
        // Stops updates and drops the manager. A later activate therefore needs initLocation to
        // run again first.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationChangedListener = null;
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        locationChangedListener = listener;

        // Updates are delivered on the calling thread's Looper. A nonzero return code means the
        // request was not started and is shown as a toast; 0 and unknown codes show nothing.
        int requestLocationUpdates = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (requestLocationUpdates) {
            case 1:
                Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
            case 0:
            default:

                break;
        }
    }

    private void initLocationStyle() {
        locationStyle = new MyLocationStyle();

        // The location icon reuses the marker image, scaled to 55×55 by loadScaledBitmap.
        BitmapDescriptor myLocIconBimapdescription = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(R.mipmap.icon_dingwei));

        locationStyle.icon(myLocIconBimapdescription);

        locationStyle.strokeWidth(0);// 设置圆形的边框粗细

        locationStyle.fillColor(R.color.colorRedF8);// 设置圆形的填充颜色

        tencentMap.setMyLocationStyle(locationStyle);// 自定义定位蓝点 Style
    }

    private Bitmap loadScaledBitmap(int test_aaa) {
        //转换一个原始位图
        Bitmap bit = BitmapFactory.decodeResource(getResources(), test_aaa);
        // The scale factors are 55 divided by each side, so the result is 55×55 whatever the
        // source size. For example, 110×88 gives factors 0.5 and 0.625.
        int bitWidth = bit.getWidth();//获取位图的默认高宽
        int bitHeight = bit.getHeight();
        float intentW = 55;
        float intentH = 55;//自定义位图需要显示的高宽
        Matrix matrix = new Matrix();//实例化一个Matrix

        matrix.postScale(intentW / bitWidth, intentH / bitHeight);//设置想要显示的高宽

        //实例化一个位图
        Bitmap testBitmap = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, matrix, true);
        return testBitmap;
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Fixes are ignored when the SDK reports an error, or after deactivate has cleared the
        // listener.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {

            // Copies the provider, coordinates and accuracy into a platform Location, the type the
            // map's listener takes; accuracy becomes the radius of the accuracy circle.
            Location location = new Location(tencentLocation.getProvider());

            //设置测位纬度
            location.setLatitude(tencentLocation.getLatitude());
            //设置测位经度
            location.setLongitude(tencentLocation.getLongitude());
            // 设置精度，这个值会被设置为定位点上表示精度的圆形半径
            location.setAccuracy(tencentLocation.getAccuracy());

            locationChangedListener.onLocationChanged(location);

            // Saves the fix and its city in the app's default key-value store so other screens can
            // read the last position under these keys.
            WrapperApplication.getDefaultMmkv().encode("latitude", tencentLocation.getLatitude());
            WrapperApplication.getDefaultMmkv().encode("longitude", tencentLocation.getLongitude());
            WrapperApplication.getDefaultMmkv().encode("positioning_city", tencentLocation.getCity());
            WrapperApplication.getDefaultMmkv().encode("positioning_city_code", tencentLocation.getCityCode());

            // The Toast is posted to the UI thread because this callback runs on the Looper given
            // to requestLocationUpdates.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i("devmap", tencentLocation.getLatitude() + "//" + tencentLocation.getLongitude());

                    Toast.makeText(getApplicationContext(), new Gson().toJson(location), Toast.LENGTH_LONG).show();
                }
            });
            // Stopping here makes the location path deliver a single successful fix and then end.
            deactivate();
        }

    }


    @Override
    public void onPermissionGranted(int requestCode, @androidx.annotation.NonNull List<String> grantedPermissions) {
        // Permission results are only logged; neither outcome starts or stops location updates.
        Log.i("map", "location quest" + "success");
    }

    @Override
    public void onPermissionDenied(int requestCode, @androidx.annotation.NonNull List<String> deniedPermissions) {
        Log.i("map", "location quest" + ": failed");
    }


}
