/*
 * Shows users near the current position and lets the user open a chat with those already in the
 * friend list or send a friend request to the others. At start it either takes coordinates from
 * LocationCache or asks for fine-location permission; after a grant it starts Tencent location
 * updates through the map's location source. The first successful fix is stored in MMKV and sent
 * to the server, both to fetch nearby users and to report the position. Server replies come back
 * through showContentView, routed by URL, which fills the adapter or continues the clear-location
 * flow. A denial flag and timestamp in MMKV decide whether a later permission request is made or
 * replaced by a toast.
 */
package com.example.chaoyun.module.im.ui;

import lib.core.base.ui.adapter.ViewHelper2;
import app.base.fragment.BaseDialog;
import app.media.cache.ResourceUtils;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.core.FriendRepository;
import app.core.LocationCache;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.NearFriendAdapter;
import com.example.chaoyun.module.im.vo.NearUserVo;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.vo.FriendVo;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.TitleView;

/**
 * 附近的人
 */


public class NearFriendActivity extends WrapperStatusActivity<CommonPresenter> implements TencentLocationListener,
        LocationSource, FriendRepository.FriendListCallback, PermissionUtils.PermissionCallback {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_title_right)
    public ImageView ivTitleRight;

    public NearFriendAdapter adapter;
    /**
     * Last get_near_user reply; null until the first one arrives, and filterByGender does nothing
     * while it is null.
     */
    public NearUserVo nearUserVo;
    /**
     * Set either from LocationCache in loadLastLocation or from the first successful fix; both
     * location requests send these values.
     */
    public double latitude;
    public double longitude;
    public TencentMap tencentMap;
    public SupportMapFragment mapFragment;
    public FragmentManager fragmentManager;
    /**
     * Created in initLocation and set back to null in deactivate, so it exists only while updates
     * are running.
     */
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    public OnLocationChangedListener locationListener;
    /**
     * Built on first use and reused afterwards; showContentView dismisses it once the clear
     * request succeeds.
     */
    public BaseDialog clearLocationDialog;
    public MMKV mmkv;
    /**
     * Static, so it is shared by every instance of this screen; showSettingsDialog cancels the
     * previous one before replacing it.
     */
    public static AlertDialog alertDialog;
    /**
     * Filled through the FriendRepository callback; it stays null until that arrives, and the item
     * click then treats every user as a non-friend.
     */
    public List<FriendVo> friendList;

    public static Intent createIntent(Context context) {
        return new Intent(context, NearFriendActivity.class);
    }



    /**
     * Replaces the list that the item click uses to decide between chat and friend request.
     */
    @Override
    public void onFriendsLoaded(List<FriendVo> friendList) {
        this.friendList=friendList;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_near_friend;
    }

    //腾讯位置 开始
    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        // When app_verify is 0 the system request is always made. Otherwise the request is also
        // made if no denial is recorded, or if the recorded one is older than
        // AppConfig.logRetentionMillis; a more recent denial shows a toast and the empty state
        // without asking again.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester();
            PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
        } else {
            boolean canGetLocation = mmkv.decodeBool("LOCATION_STR", false);
            long permissionTime = mmkv.decodeLong("LOCATION_STR_TIME", 0);
            if (canGetLocation) {
                if (System.currentTimeMillis() - permissionTime > AppConfig.logRetentionMillis) {
                    new PermissionRequester();
                    PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
                } else {
                    showToast(getString(R.string.s_location_permissions));
                    onPermissionDenied();
                }
            } else {
                new PermissionRequester();
                PermissionRequester.requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        // Called by the map after initLocation enables the location layer. The map's listener is
        // kept, and updates are delivered to onLocationChanged on the calling thread's looper.
        locationListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(
                locationRequest,NearFriendActivity.this, Looper.myLooper());
        // The returned int is an error code. Only the values 1 to 3 show a toast; any other value,
        // success included, shows nothing.
        switch (error) {
            case 1:
                Toast.makeText(NearFriendActivity.this,
                        "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(NearFriendActivity.this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(NearFriendActivity.this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    @Override
    public void deactivate() {
        // The null check lets a second call, from the map or after a fix, return without touching
        // a manager that was already released.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationListener = null;
    }

    @Override
    public void havePermission(int requestCode) {
        // initLocation runs 1000 ms later on a Handler bound to the calling thread's looper; until
        // then the map has no location source.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initLocation();
            }
        }, 1000);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent aty) {
        super.initView(savedInstanceState, mTitleView, aty);
        // mmkv must be set before the permission flow below, because applyPermission and
        // onRequestPermissionsResult read it.
        mmkv = WrapperApplication.getDefaultMmkv();
        // The listener is registered before loading so that the result reaches onFriendsLoaded.
        FriendRepository.setListener(this);
        FriendRepository.loadFriendList();
        mTitleView.setTitle(getString(R.string.s_neighborhood));
        ivTitleRight.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.solid));
        ivTitleRight.setVisibility(View.VISIBLE);
        adapter = new NearFriendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                NearUserVo.ListBean item = NearFriendActivity.this.adapter.getItem(position);
                boolean isFriend = false;
                // Linear scan matching the tapped user_id against each friend identifier; the
                // first match ends the search.
                for (int i = 0; friendList != null && i < friendList.size(); i++) {
                   if (item.user_id.equals(friendList.get(i).identifier)) {
                       isFriend = true;
                       break;
                   }
                }
                // A friend opens a chat built with type 1 and the nick name. Anyone else goes to
                // AddFriendActivity with type 0 and the user id.
                if (isFriend){
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(1);
                    chatInfo.setChatName(item.nick_name);
                    chatInfo.setId(item.user_id);
                    startActivity(ChatActivity.newIntent(mActivity, chatInfo,1));
                }else {
                    startActivity(AddFriendActivity.createIntentForType(mActivity, 0, item.user_id));
                }
            }
        });

        // With a valid cached location the map and the permission request are skipped; loadData
        // then sends both requests with the cached coordinates.
        if (LocationCache.hasValidLocation()) {
            loadLastLocation();
        } else {
            fragmentManager = getSupportFragmentManager();
            // The map fragment must be present in the layout, because initLocation later uses
            // tencentMap to set the location source.
            mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_frag);

            tencentMap = mapFragment.getMap();
            // 36 is the request code that onRequestPermissionsResult matches.
            PermissionUtils.checkPermissions(getPackageManager(), 36, NearFriendActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent mIntent) {
        // Uses the coordinates that loadLastLocation set in initView under the same check. Without
        // a cached location the requests are sent from onLocationChanged instead.
        if (LocationCache.hasValidLocation()) {
            loadNearUsers();
            postReportLocation();
        }
    }

    private void loadLastLocation() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();
    }

    private void loadNearUsers() {
        // The loading dialog is turned off for this request. The reply is handled by URL in
        // showContentView.
        presenter.setNeedDialog(false);
        presenter.postData("api/location/get_near_user", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("lat", latitude)
                        .put("lng", longitude)
                        .withDefaults()
                        .build(),
                NearUserVo.class);
    }

    private void postReportLocation() {
        // The reply to this request is received in showContentView but not used.
        presenter.postData("api/location/user_report_location", new CategoryRequest().build(),
                new ParamsBuilder()
                        .put("lat", latitude)
                        .put("lng", longitude)
                        .withDefaults()
                        .build(),
                BaseVo.class);
    }

    private void postClearLocation() {
        // Sends no coordinates. On success showContentView dismisses the clear dialog and shows
        // the prompt.
        presenter.postData("api/location/user_clear_location", new CategoryRequest().build(),
                new ParamsBuilder()
                        .withDefaults()
                        .build(),
                BaseVo.class);
    }

    private void initLocation() {
        // The manager and the request must exist before setLocationSource and
        // setMyLocationEnabled, since the map then calls activate, which uses both.
        locationManager = TencentLocationManager.getInstance(NearFriendActivity.this);
        //设置坐标系为 gcj-02
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setInterval(3000);//3秒刷新一次位置
        tencentMap.setLocationSource(this);//设置了定位的监听
        tencentMap.setMyLocationEnabled(true);//显示定位层
    }

    /**
     * 定位结果回调
     *
     * @param tencentLocation 定位信息
     * @param i               发生的错误代码
     * @param s               错误原因
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Failed fixes are ignored, and updates keep running until one succeeds.
        if (error != TencentLocation.ERROR_OK) {
            return;
        }
        latitude = tencentLocation.getLatitude(); //获取纬度
        longitude = tencentLocation.getLongitude();//获取经度
        WrapperApplication.getDefaultMmkv().encode("latitude", latitude);
        WrapperApplication.getDefaultMmkv().encode("longitude", longitude);
        WrapperApplication.getDefaultMmkv().encode("positioning_city", tencentLocation.getCity());
        WrapperApplication.getDefaultMmkv().encode("positioning_city_code", tencentLocation.getCityCode());
        WrapperApplication.getDefaultMmkv().encode("positioning_province", tencentLocation.getProvince());
        Log.i("zhbmap", latitude + "//" + longitude);

        // Only the first successful fix is used: both requests are sent with it and updates then
        // stop, even though the interval is set to 3 seconds.
        loadNearUsers();
        postReportLocation();
        deactivate();
    }

    /**
     * 返回结果
     *
     * @param requestCode  定位请求的返回标示
     * @param permissions  权限id
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionsGranted = true;
        // A single denied entry makes the whole result a denial; an empty grantResults array
        // counts as granted.
        for (int ret : grantResults) {
            if (ret == PackageManager.PERMISSION_DENIED) {
                permissionsGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 36:
                if (permissionsGranted) {
                    // A grant clears the recorded denial, so a later applyPermission makes the
                    // request straight away.
                    mmkv.encode("LOCATION_STR", false);
                    mmkv.encode("LOCATION_STR_TIME", 0);
                    havePermission(36);
                } else {
                    if (WrapperApplication.getConfigs().app_verify == 0) {
                        showSettingsDialog(getString(R.string.s_displayed_normally));
                    } else {
                        // Example: on a first denial the stored time reads 0, so the current time
                        // minus 0 exceeds any interval shorter than the epoch milliseconds and the
                        // settings dialog appears; a second denial soon after only shows a toast.
                        long permissionTime = mmkv.decodeLong("LOCATION_STR_TIME", 0);
                        if (System.currentTimeMillis() - permissionTime > AppConfig.logRetentionMillis) {
                            showSettingsDialog(getString(R.string.s_displayed_normally));
                        } else {
                            showToast(getString(R.string.s_location_permissions));
                        }
                        // The flag and the current time are recorded in both cases, which restarts
                        // the interval that applyPermission checks.
                        mmkv.encode("LOCATION_STR", true);
                        mmkv.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                    }
                    // Every denial path ends in the empty state.
                    onPermissionDenied();
                }
                break;
        }
    }

    @OnClick({R.id.iv_title_right})
    public void onViewClicked() {
        // The title's right icon opens the gender filter and clear-location sheet.
        showGenderDialog();
    }


    /**
     * 附近的人筛选提示框
     */
    private void showGenderDialog() {
        // A new bottom sheet is created on every tap; a tap outside does not close it.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_only_girl://女生
                                filterByGender(2);
                                dismiss();
                                break;
                            case R.id.tv_only_boy://男生
                                filterByGender(1);
                                dismiss();
                                break;
                            case R.id.tv_clear_information:
                                dismiss();
                                // The clear-location dialog opens 200 ms after this sheet is
                                // dismissed, so the two are not on screen together.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showClearLocationDialog();
                                    }
                                }, 200);
                                break;
                            case R.id.tv_cancel:
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_only_girl, R.id.tv_only_boy, R.id.tv_clear_information, R.id.tv_cancel);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                setDialogParams(dialog, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_near_type;
            }
        }.show();
    }

    /**
     * Filtering always starts from the full last reply, so switching from one gender to the other
     * needs no reload. Example: genders [1, 2, 2] with gender 2 give the two matching entries.
     */
    private void filterByGender(int gender) {
        if (nearUserVo == null) {
            return;
        }
        List<NearUserVo.ListBean> list = new ArrayList<>();
        for (int i = 0; i < nearUserVo.list.size(); i++) {
            if (nearUserVo.list.get(i).gender == gender) {
                list.add(nearUserVo.list.get(i));
            }
        }
        adapter.setNewInstance(list);
    }

    //清除位置信息提示框
    private void showClearLocationDialog() {
        // Created once and shown again on later calls.
        if (clearLocationDialog == null) {
            clearLocationDialog = new BaseDialog(mActivity) {
                @Override
                public void help(ViewHelper2 helper) {
                    helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_clear_information:
                                    // The dialog stays open while the request runs; it is
                                    // dismissed in showContentView only on success.
                                    postClearLocation();
                                    break;
                                case R.id.tv_cancel:
                                    dismiss();
                                    break;
                            }
                        }
                    }, R.id.tv_clear_information, R.id.tv_cancel);
                }

                @Override
                public void setDialogParams(Dialog dialog) {
                    dialog.setCanceledOnTouchOutside(false);
                    setDialogParams(dialog, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                }

                @Override
                public int getLayoutRes() {
                    return R.layout.dialog_clear_location;
                }
            };
        }
        clearLocationDialog.show();
    }

    /**
     * 位置清除成功的提示
     */
    private void showPromptDialog() {
        // Neither back nor an outside tap closes this prompt; its confirm button finishes the
        // activity.
        new BaseDialog(mActivity) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_determine:
                                NearFriendActivity.this.finish();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_determine);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // 620 is converted with DimenUtils.scaleWidth before it is used as the width.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.dialog_prompt_v2;
            }
        }.show();
    }

    /**
     * 显示所有的人
     */
    private void showAllNearUsers() {
        // Requires nearUserVo to be non-null; its only caller assigns it just before. The empty
        // view appears when the list has no entries.
        adapter.setNewInstance(nearUserVo.list);
        adapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
    }

    /**
     * Without the location nobody nearby can be found: the screen stops loading and shows the
     * empty list.
     */
    private void onPermissionDenied() {
        // Ends the loading state so the empty list is visible instead of a progress view.
        showContentState();
        adapter.setEmptyView(getEmptyView(mRecyclerView, -1, getString(R.string.s_temporarily_data)));
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are told apart by a substring of the request URL.
        if (url.contains("api/location/get_near_user")) {
            // The cast holds because loadNearUsers passes NearUserVo.class for this URL.
            nearUserVo = (NearUserVo) vo;
            showAllNearUsers();
        } else if (url.contains("api/location/user_report_location")) {
            // 位置上报结果无需处理
        } else if (url.contains("api/location/user_clear_location")) {
            // postClearLocation is only called from that dialog, so it has been created by the
            // time this reply arrives.
            clearLocationDialog.dismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPromptDialog();
                }
            }, 200);
        }
    }

    /**
     * Location provider status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }


    private void showSettingsDialog(final String notices) {
        // Any dialog left over from an earlier call, even one from another instance, is cancelled
        // first.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        alertDialog = new AlertDialog.Builder(mActivity).setMessage(notices).setPositiveButton(getString(R.string.s_settings),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this app's own package, where the
                        // permission can be granted by hand.
                        Uri packageUri = Uri.parse("package:" + mActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                        alertDialog.cancel();

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        }).create();
        // The dialog is not shown while the activity is finishing, since it could not be attached
        // to a window that is closing.
        if (!mActivity.isFinishing()) {
            alertDialog.show();
        }
    }


}
