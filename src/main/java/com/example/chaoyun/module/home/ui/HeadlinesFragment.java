/*
 * Builds the home news screen as a pager of channel pages with a scrolling title strip and a
 * floating red icon. On first show it asks the server for the category list, or when offline
 * rebuilds from the channel list saved in MMKV. setupChannels merges the server list with the
 * user's saved order, prepends the optional city (id -2) and recommended (id -1) items, and saves
 * the result; init and setupIndicator then build the pages. channels, fragments and cateNames
 * share one index, and selectedIndex points into all three for the city tab. Selecting the city
 * tab uses a cached location or asks for fine-location permission; on a grant the map is set up
 * and Tencent location updates start, and a usable fix updates the stored city, the city tab title
 * and the city page. initView2 must run first, because kv and configs are read everywhere else.
 */
package com.example.chaoyun.module.home.ui;

import app.permission.PermissionRequester;
import lib.core.base.ui.adapter.FragmentListPagerAdapter;
import app.base.fragment.BaseDialog;
import app.base.fragment.BaseListFragment;
import app.base.fragment.BaseMvpFragment;
import app.media.cache.GpsChecker;
import app.core.AppConfig;
import app.core.CertificationNavigator;
import app.core.LocationCache;
import app.model.KeyValue;
import com.app.core.event.channel.ChannelChangedEvent;
import app.net.request.CategoryRequest;
import app.permission.PermissionUtils;
import brilanix.util.ThreadUtils;
import org.greenrobot.eventbus.EventBus;
import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.example.chaoyun.module.home.vo.CategoryVo;
import com.example.chaoyun.module.home.vo.CategoryVoV2;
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
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;

/**
 * The interfaces tie this fragment to its collaborators: the edit-channel dialog reports back
 * through onResult, each news page reports red-icon visibility through onRedVisibilityChanged, the
 * Tencent map drives activate and deactivate as a LocationSource, location fixes arrive in
 * onLocationChanged, and PermissionUtils calls back through havePermission or applyPermission.
 */
public class HeadlinesFragment extends BaseListFragment<CommonPresenter> implements EditChannelDialog.OnResultListener, NewsFragmentV2.OnRedVisibilityListener
        , TencentLocationListener, LocationSource, PermissionUtils.PermissionCallback {

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;
    /**
     * Holds -1 until buildFragments copies in the first channel's id; restoreChannels uses it to
     * find the page to reopen after the list is rebuilt. If the first channel is the recommended
     * item, the copied id is also -1.
     */
    public int selectedCategoryId = -1;
    /**
     * Index of the city channel once it has been selected; applyLocalCity, onActivityResult and
     * onLocationChanged write the city title into cateNames at this index and forward results to
     * the page at this index.
     */
    public int selectedIndex = 0;
    @BindView(R.id.s_view_pager)
    public SolveViewPager mViewPager;
    @BindView(R.id.iv_red_img)
    public ImageView ivRedImg;
    @BindView(R.id.rl_red)
    public RelativeLayout rlRed;
    @BindView(R.id.rl_head_empty_view)
    public RelativeLayout rl_head_empty_view;
    @BindView(R.id.view_indicator)
    public View view_indicator;
    @BindView(R.id.ll_indicator)
    public LinearLayout ll_indicator;
    /**
     * Server response stored by showContentView and read by setupChannels for the channel list and
     * the two show flags.
     */
    public CategoryVoV2 categoryVo;
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * Reused list that buildFragments clears and refills, so entry i is always the page for
     * channels entry i.
     */
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    public CommonNavigator navigator;
    public MMKV kv;
    public List<CategoryVo.DataBean> channels;
    /**
     * Tab titles read by the navigator adapter; the entry at selectedIndex is overwritten with the
     * current city name whenever a location or address result arrives.
     */
    public String[] cateNames;
    public BaseDialog loadingDialog2;
    public ConfigsVo configs;
    public SupportMapFragment mapFragment;
    public FragmentManager childFragmentManager;
    public double latitude;
    public double longitude;
    public OnLocationChangedListener locationListener;
    public TencentMap tencentMap;
    public TencentLocationManager locationManager;
    public TencentLocationRequest locationRequest;
    /**
     * Last value passed to onRedVisibilityChanged, starting at false, so a repeated value is
     * ignored and only changes start an animation.
     */
    public boolean lastRedState;
    /**
     * False while the red icon's slide animation runs and set back to true when it ends;
     * onRedVisibilityChanged waits on it.
     */
    public boolean animationDone = true;
    /**
     * Last value given to setUserVisibleHint; onActivityResult repeats the permission check for
     * result code 36 only while this is true.
     */
    public boolean userVisible;
    /**
     * Carries the delayed map setup from havePermission, so onDestroy can cancel it with one call.
     */
    public final Handler handler = new Handler();
    /**
     * Static, so only one permission dialog exists at a time; showLocationSettingsDialog cancels
     * the previous one before creating a new one.
     */
    public static AlertDialog permissionDialog;

    /**
     * Needs a non-empty channels list, because buildFragments and the first-page check both read
     * channels.get(0). It runs again on every rebuild, so each call makes a new adapter with newly
     * created pages.
     */
    private void init() {
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), buildFragments());
        // Clears page views left from an earlier build before the new adapter is attached.
        mViewPager.removeAllViews();
        mViewPager.removeAllViewsInLayout();
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position matches the channels index because buildFragments makes one
                // page per channel, in order.
                selectedCategoryId = channels.get(position).category_id;
                if (selectedCategoryId == -2) {
                    selectedIndex = position;
                    if (LocationCache.hasValidLocation()) {
                        applyLocalCity();
                    } else {
                        // Request code 36 is the same code that onRequestPermissionsResult and
                        // onActivityResult check for the location permission.
                        PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, HeadlinesFragment.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not report the page shown right after setAdapter as selected, so the
        // first page is checked by hand. Once the city tab has been selected at another index,
        // selectedIndex is no longer 0 and later rebuilds skip this check.
        if (selectedIndex == 0) {
            selectedCategoryId = channels.get(selectedIndex).category_id;
            if (selectedCategoryId == -2) {
                //开始定位
                if (LocationCache.hasValidLocation()) {
                    applyLocalCity();
                } else {
                    PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }
    }

    /**
     * Slides the red container 100 px right and dims the icon to 0.8 when showAnimation is true,
     * and slides it back and restores full opacity when false. animationDone stays false until the
     * 500 ms slide ends.
     */
    private void animateRedIcon(boolean showAnimation) {
        TranslateAnimation translateAnimation;
        animationDone = false;
        rlRed.clearAnimation();
        ivRedImg.clearAnimation();
        if (showAnimation) {
            translateAnimation = new TranslateAnimation(0, 100, 0, 0);
            // Runs after the 500 ms animations have finished and lowers the background alpha to
            // 220 of 255, so the icon stays dimmed once the alpha animation is over.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivRedImg.getBackground().setAlpha(220);
                }
            }, 690);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            ivRedImg.setAnimation(alphaAnimation);
            alphaAnimation.startNow();
        } else {
            translateAnimation = new TranslateAnimation(100, 0, 0, 0);
            // Full alpha undoes the 220 set by the delayed step of the showing branch.
            ivRedImg.getBackground().setAlpha(255);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 790);
            AnimationSet as = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.8f, 1f);
            alphaAnimation.setDuration(800);
            as.addAnimation(alphaAnimation);
            ivRedImg.startAnimation(as);
        }
        translateAnimation.setDuration(500);
        rlRed.setAnimation(translateAnimation);
        // Fill-after keeps the container at its shifted position once the slide ends, instead of
        // letting it jump back.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.startNow();
        // Only the slide's end resets animationDone, so a call from onRedVisibilityChanged during
        // the slide is delayed by 800 ms, which is longer than the 500 ms slide.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One tab per cateNames entry; the array is read when the title views are built.
                return cateNames.length;
            }

            @Override
            @SuppressLint("ResourceType")
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView clipPagerTitleView = new ScaleTransitionPagerTitleView(context);
                clipPagerTitleView.setText(cateNames[index]);
                clipPagerTitleView.setPadding(20, 0, 20, 0);
                // Text size comes from DimenUtils.scaleWidth(30) and is given in raw pixels, so it
                // follows that utility's screen scaling rather than sp.
                clipPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(30));
                clipPagerTitleView.setNormalColor(getResources().getColor(R.color.textMinor));
                clipPagerTitleView.setSelectedColor(Color.parseColor(ColorUtil.getThemeColor()));
                clipPagerTitleView.setText(cateNames[index]);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager; ViewPagerHelper.bind in
                        // setupIndicator moves the indicator line to match.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }
        };
    }

    /**
     * The response comes back through showContentView, which matches it by this same URL before
     * calling setupChannels; the presenter's dialog flag is turned off first.
     */
    private void requestCategoryList() {
        presenter.setNeedDialog(false);
        presenter.postData("api/news/get_category_list_194.html", new CategoryRequest().build(), null, CategoryVoV2.class);
    }

    /**
     * 首页fragment
     */
    private ArrayList<BaseMvpFragment> buildFragments() {
        // Clearing the shared list, rather than replacing it, keeps fragments the same list the
        // adapter was given.
        fragments.clear();
        cateNames = new String[channels.size()];
        // The first build adopts the first channel as the selection; later builds keep the id that
        // was already chosen.
        if (selectedCategoryId == -1) {
            selectedCategoryId = channels.get(0).category_id;
        }
        for (int i = 0; i < channels.size(); i++) {
            // Each page gets its category id and this fragment, which implements
            // NewsFragmentV2.OnRedVisibilityListener.
            fragments.add(NewsFragmentV2.newInstance(channels.get(i).category_id, this));
            cateNames[i] = channels.get(i).cate_name;
        }
        return fragments;
    }

    /**
     * Called from havePermission 1000 ms after the location permission is granted. It finds the
     * map fragment in the child fragment manager and prepares a location request with request
     * level 4 and a 3000 ms interval.
     */
    private void setupMap() {
        childFragmentManager = getChildFragmentManager();
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.map_frag);
        tencentMap = mapFragment.getMap();
        locationManager = TencentLocationManager.getInstance(context);
        // 设置坐标系为 gcj-02
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(4);
        locationRequest.setAllowGPS(true); // 设置允许使用GPS
        locationRequest.setInterval(3000L);
        // Making this fragment the map's location source and enabling my-location leads the map to
        // call activate, which starts the updates.
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
    }

    /**
     * 设置标题
     */
    private void setupIndicator() {
        navigator = new CommonNavigator(context);
        // With adjust mode off, titles keep their own width and the strip scrolls instead of
        // squeezing every tab onto the screen.
        navigator.setAdjustMode(false);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    /**
     * Only the city name is compared; the code is stored only when nothing was stored before.
     * Example: stored empty, so "A" is saved and false is returned; stored "A" with a new fix "B"
     * returns true. onLocationChanged overwrites both keys right after this call either way.
     */
    private boolean isCityChanged(final String city, final String code) {
        String storedCity = kv.decodeString("positioning_city");
        String storedCityCode = kv.decodeString("positioning_city_code");
        if (TextUtils.isEmpty(storedCity) || TextUtils.isEmpty(storedCityCode)) {
            kv.encode("positioning_city", city);
            kv.encode("positioning_city_code", code);
        } else {
            if (!storedCity.equals(city)) {
                return true;
            }
        }
        return false;
    }

    public static BaseMvpFragment newInstance() {
        HeadlinesFragment fragment = new HeadlinesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the cached location instead of waiting for a fix: it copies it into configs and kv,
     * rewrites the city tab title, and passes result code 20 to the city page, as
     * onLocationChanged does for a fresh fix.
     */
    private void applyLocalCity() {
        latitude = LocationCache.getLatitude();
        longitude = LocationCache.getLongitude();

        configs.local_city = LocationCache.getCity();
        configs.local_city_code = LocationCache.getCityCode();
        configs.local_province = LocationCache.getProvince();
        // The province code is cleared rather than copied, as in onLocationChanged.
        configs.local_province_code = "";
        WrapperApplication.setConfigs(configs);
        kv.encode("this_address_name", LocationCache.getCity());
        kv.encode("this_address_code", LocationCache.getCityCode());
        if (cateNames != null && cateNames.length >= 1) {
            String sAN = kv.decodeString("selected_address_name");
            String tAN = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");

            // An empty selected address, or one equal to the generic s_tongcheng label, is treated
            // as no choice, so the located city name is used instead.
            if (TextUtils.isEmpty(sAN) || sAN.equals(getString(R.string.s_tongcheng))) {
                sAN = tAN;
            }

            if (!TextUtils.isEmpty(sAN)) {
                cateNames[selectedIndex] = sAN;
            } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                cateNames[selectedIndex] = WrapperApplication.getConfigs().local_city;
            } else {
                cateNames[selectedIndex] = getString(R.string.s_tongcheng);
            }
            // The navigator keeps title views built from cateNames, so a new adapter is set to
            // show the changed title. On the first build (a location already cached) init runs
            // this before setupIndicator, which then builds the navigator from cateNames.
            if (navigator != null) {
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
        }
        // When the current index holds the city channel, its page receives the same result code 20
        // that onActivityResult forwards after an address change.
        if (cateNames != null && fragments.size() >= 1 && channels.size() >= 1) {
            if (channels.get(selectedIndex).category_id == -2) {
                fragments.get(selectedIndex).onActivityResult(0, 20, null);
            }
        }
    }

    /**
     * Builds channels from categoryVo, then picks which tab-strip views to show, and finally
     * builds the pager and titles. If the list is empty and neither extra item is enabled, it
     * shows the empty view and builds no pages.
     */
    private void setupChannels() {
        channels = new ArrayList<>();
        if (categoryVo != null && categoryVo.cate_list != null && categoryVo.cate_list.size() != 0) {
            String encodeString = kv.decodeString("channel", "");
            // The saved order is used only when a saved list exists and the
            // modified_Classification_consulting flag is set; otherwise the server order is taken
            // as is.
            if (!TextUtils.isEmpty(encodeString) && kv.decodeBool("modified_Classification_consulting")) {
                // The merge keeps the user's order for channels that still exist and inserts new
                // server channels at their server position. Example: saved [A, C, X], server [A,
                // B, C]: X is dropped, A and C are removed from the server list, leaving B with
                // index 1; channels [A, C] become [A, B, C].
                List<CategoryVo.DataBean> parseArray = JSON.parseArray(encodeString, CategoryVo.DataBean.class);
                if (parseArray != null && parseArray.size() != 0) {
                    //先给原有数据添加是否存在的标志
                    for (int i = 0; i < parseArray.size(); i++) {
                        parseArray.get(i).isExist = false;
                        for (int j = 0; j < categoryVo.cate_list.size(); j++) {
                            if (parseArray.get(i).category_id == categoryVo.cate_list.get(j).category_id) {
                                //同步更新后台名字
                                parseArray.get(i).cate_name = categoryVo.cate_list.get(j).cate_name;
                                parseArray.get(i).isExist = true;
                            }
                        }
                    }
                    //再给新数据添加是否存在的标志
                    for (int i = 0; i < categoryVo.cate_list.size(); i++) {
                        categoryVo.cate_list.get(i).isExist = false;
                        // Records each server channel's original position, which is used below to
                        // place channels that the saved list does not contain.
                        categoryVo.cate_list.get(i).index = i;
                        for (int j = 0; j < parseArray.size(); j++) {
                            if (categoryVo.cate_list.get(i).category_id == parseArray.get(j).category_id) {
                                categoryVo.cate_list.get(i).isExist = true;
                            }
                        }
                    }
                }
                //删除原有数据中新数据不存在的
                for (int i = parseArray.size() - 1; i >= 0; i--) {
                    if (!parseArray.get(i).isExist) {
                        parseArray.remove(i);
                    }
                }
                //删除新数据中旧数据存在的
                for (int i = categoryVo.cate_list.size() - 1; i >= 0; i--) {
                    if (categoryVo.cate_list.get(i).isExist) {
                        categoryVo.cate_list.remove(i);
                    }
                }

                channels.addAll(parseArray);
                for (int i = 0; i < categoryVo.cate_list.size(); i++) {
                    CategoryVo.DataBean dataBean = categoryVo.cate_list.get(i);
                    // Inserts at the server position while it falls within the list, and appends
                    // otherwise; with saved [A] and a new channel at index 5, the new channel goes
                    // to the end.
                    if (dataBean.index <= channels.size()) {
                        channels.add(dataBean.index, dataBean);
                    } else {
                        channels.add(dataBean);
                    }
                }
            } else {
                channels.addAll(categoryVo.cate_list);
            }
            // Title for the city item, in order of preference: the selected address, the located
            // address, configs.local_city, and finally the generic s_tongcheng label.
            String tAN = kv.decodeString("this_address_name");
            String sAN = kv.decodeString("selected_address_name");
            if (categoryVo.cate_news_city_show == 1) {
                CategoryVo.DataBean headCityItem = new CategoryVo.DataBean();
                headCityItem.category_id = -2;

                if (!TextUtils.isEmpty(sAN)) {
                    headCityItem.cate_name = sAN;
                } else if (!TextUtils.isEmpty(tAN)) {
                    headCityItem.cate_name = tAN;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    headCityItem.cate_name = WrapperApplication.getConfigs().local_city;
                } else {
                    headCityItem.cate_name = getString(R.string.s_tongcheng);
                }
                // Both extra items are inserted at position 0, city first, so when both are
                // enabled the order becomes recommended, city, then the server channels.
                channels.add(0, headCityItem);
            }

            if (categoryVo.cate_news_tuijian_show == 1) {
                CategoryVo.DataBean tuiJianItem = new CategoryVo.DataBean();
                tuiJianItem.category_id = -1;
                tuiJianItem.cate_name = getString(R.string.s_recommended);
                channels.add(0, tuiJianItem);
            }

            // The saved list includes the city and recommended items; the offline start and
            // restoreChannels read it back as the full tab list.
            Gson gson = new Gson();
            String string = gson.toJson(channels);
            kv.encode("channel", string);
            Log.i("dev", string);
        } else {
            // With no server channels, the tabs are just the enabled city and recommended items,
            // and nothing is saved.
            if (categoryVo.cate_news_city_show == 1) {
                String tAN = kv.decodeString("this_address_name");
                String sAN = kv.decodeString("selected_address_name");
                CategoryVo.DataBean headCityItem = new CategoryVo.DataBean();
                headCityItem.category_id = -2;

                if (!TextUtils.isEmpty(sAN)) {
                    headCityItem.cate_name = sAN;
                } else if (!TextUtils.isEmpty(tAN)) {
                    headCityItem.cate_name = tAN;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    headCityItem.cate_name = WrapperApplication.getConfigs().local_city;
                } else {
                    headCityItem.cate_name = getString(R.string.s_tongcheng);
                }
                channels.add(0, headCityItem);
            }
            if (categoryVo.cate_news_tuijian_show == 1) {
                CategoryVo.DataBean tuiJianItem = new CategoryVo.DataBean();
                tuiJianItem.category_id = -1;
                tuiJianItem.cate_name = getString(R.string.s_recommended);
                channels.add(0, tuiJianItem);
            }
        }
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
        setupIndicator();
    }

    /**
     * The Settings button also writes is_location true and then opens this app's details page in
     * system settings so that location can be allowed there.
     */
    private void showLocationSettingsDialog(String message) {
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        permissionDialog = new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        kv.encode("is_location", true);
                        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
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

        // Showing a dialog for a finishing activity can fail, so the dialog is only shown while
        // the activity is still running.
        if (!getActivity().isFinishing()) {
            permissionDialog.show();
        }
    }

    private void showEditChannelDialog() {
        // A confirmed edit arrives in onResult, which rebuilds the pager from the saved channel
        // list.
        DialogFragment channelDialog = EditChannelDialog.newInstance(this::onResult);

        channelDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        channelDialog.show(getChildFragmentManager(), "HomeFragment");
    }

    /**
     * Rebuilds the pager from the channel list saved in kv, which the edit dialog and
     * ChannelChangedEvent rely on. It then reopens the page whose id matches selectedCategoryId
     * and sends it result code 2.
     */
    private void restoreChannels() {
        String encodeString = kv.decodeString("channel", "");
        List<CategoryVo.DataBean> parseArray = JSON.parseArray(encodeString, CategoryVo.DataBean.class);
        channels = new ArrayList<>();
        channels.addAll(parseArray);

        init();
        setupIndicator();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).category_id == selectedCategoryId) {
                // setCurrentItem fires onPageSelected when the index changes, so reopening the
                // city tab can trigger the location steps again.
                mViewPager.setCurrentItem(i);
                fragments.get(i).onActivityResult(0, 2, null);
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_head_lines;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            restoreChannels();
        }
    }

    @Override
    public void onRedVisibilityChanged(final boolean showAnimation) {
        Log.i("devkkk", animationDone + " 、、 " + showAnimation);
        if (lastRedState == showAnimation) {
            return;
        }
        lastRedState = showAnimation;
        if (animationDone) {
            animateRedIcon(showAnimation);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateRedIcon(showAnimation);
                }
            }, 800);
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // Passing Looper.myLooper() delivers fixes on the looper of the thread the map calls this
        // from. The return code is only logged; a non-zero code starts no updates.
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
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

    @Override
    public void applyPermission(String[] permissions, int requestCode) {
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(getActivity(), permissions, requestCode);
        } else {
            boolean isLocation = kv.decodeBool("LOCATION_STR", false);
            long isLocationTime = kv.decodeLong("LOCATION_STR_TIME", 0);
            if (isLocation) {
                if ((System.currentTimeMillis() - isLocationTime) > AppConfig.logRetentionMillis) {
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
    public void deactivate() {
        // Dropping the manager means the next setupMap call gets a fresh instance, and
        // onLocationChanged calling this after a usable fix stops further updates.
        if (null != locationManager) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        locationRequest = null;
        locationListener = null;
    }

    @Override
    public void havePermission(int requestCode) {
        // The map is set up 1000 ms after the grant, not immediately; onDestroy drops it if the
        // screen goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupMap();
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback on this handler, including a setupMap still
        // waiting after a grant.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Everything else reads kv and configs, so they must be set here before any data or
        // location callback runs.
        configs = WrapperApplication.getConfigs();
        kv = WrapperApplication.getDefaultMmkv();
        if (WrapperApplication.getConfigs().ad_app_video_status == 1) {
            rlRed.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivRedImg.getBackground()).start();
        } else {
            rlRed.setVisibility(View.GONE);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is connected, which counts as
        // unavailable here.
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Online, the server list is fetched. Offline, the saved channel list is shown at once,
        // and the fetch is tried only when nothing was saved.
        boolean networkAvailable = isNetworkAvailable();
        if (networkAvailable) {
            requestCategoryList();
        } else {
            notifyContentShown();
            String encodeString = kv.decodeString("channel", "");
            if (!TextUtils.isEmpty(encodeString)) {
                channels = JSON.parseArray(encodeString, CategoryVo.DataBean.class);
                init();
                setupIndicator();
            } else {
                requestCategoryList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 rewrites the city tab title from the stored addresses. Unlike
        // applyLocalCity, a selected address equal to s_tongcheng is kept as the title here.
        if (resultCode == 20) {
            if (cateNames != null && cateNames.length >= 1) {
                String tAN = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");
                String sAN = WrapperApplication.getDefaultMmkv().decodeString("selected_address_name", "");
                if (!TextUtils.isEmpty(sAN)) {
                    cateNames[selectedIndex] = sAN;
                } else if (!TextUtils.isEmpty(tAN)) {
                    cateNames[selectedIndex] = tAN;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    cateNames[selectedIndex] = WrapperApplication.getConfigs().local_city;
                } else {
                    cateNames[selectedIndex] = getString(R.string.s_tongcheng);
                }
                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
            if (cateNames != null && fragments.size() >= 1 && channels.size() >= 1) {
                if (channels.get(selectedIndex).category_id == -2) {
                    fragments.get(selectedIndex).onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == 36) {
            // Result code 36 repeats the location permission check, but only while this tab is
            // visible to the user.
            if (userVisible) {
                PermissionUtils.checkPermissions(getActivity().getPackageManager(), 36, this, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        String code = location.getCityCode();
        String province = location.getProvince();
        String positioningCity = location.getCity();
        Log.i("devmap", "HeadlinesFragment" + latitude + "//" + longitude + location.getCity() + "==" + location.getCityCode() + "==" + location.getAddress());
        boolean cityChanged = isCityChanged(positioningCity, code);
        kv.encode("latitude", latitude);
        kv.encode("longitude", longitude);
        kv.encode("positioning_city", positioningCity);
        kv.encode("positioning_city_code", location.getCityCode());
        kv.encode("positioning_province", province);
        // The two early returns skip deactivate, so updates keep arriving every 3000 ms until a
        // usable fix comes in.
        if (!TextUtils.isEmpty(positioningCity) && positioningCity.contains("Unknown")) {
            Log.i("devmap", "定位失败+Unknown");
            return;
        }
        // A fix with an empty code, province or city is rejected only when the GPS provider is
        // off; with GPS on it is accepted.
        if ((TextUtils.isEmpty(code) || TextUtils.isEmpty(province) || TextUtils.isEmpty(positioningCity)) && !GpsChecker.isProviderEnabled(context, android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }
        // When the city differs from the stored one, only a KeyValue event with the new city and
        // code is posted, and configs and the tab title are left unchanged here.
        if (cityChanged) {
            EventBus.getDefault().post(new KeyValue(positioningCity, code));
        } else {
            configs.local_city = positioningCity;
            configs.local_city_code = code;
            configs.local_province = province;
            configs.local_province_code = "";
            WrapperApplication.setConfigs(configs);
            kv.encode("this_address_name", positioningCity);
            kv.encode("this_address_code", code);

            if (cateNames != null && cateNames.length >= 1) {
                String sAN = kv.decodeString("selected_address_name");
                String tAN = WrapperApplication.getDefaultMmkv().decodeString("this_address_name", "");

                if (TextUtils.isEmpty(sAN) || sAN.equals(getString(R.string.s_tongcheng))) {
                    sAN = tAN;
                }

                if (!TextUtils.isEmpty(sAN)) {
                    cateNames[selectedIndex] = sAN;
                } else if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                    cateNames[selectedIndex] = WrapperApplication.getConfigs().local_city;
                } else {
                    cateNames[selectedIndex] = getString(R.string.s_tongcheng);
                }

                navigator.setAdapter(createNavigatorAdapter());
                navigator.getAdapter().notifyDataSetChanged();
            }
            if (cateNames != null && fragments.size() >= 1 && channels.size() >= 1) {
                if (channels.get(selectedIndex).category_id == -2) {
                    fragments.get(selectedIndex).onActivityResult(0, 20, null);
                }
            }
        }

        deactivate();

        // The dialog is dismissed only if one was created; this class never assigns loadingDialog2
        // itself.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @OnClick({R.id.iv_screening, R.id.rl_red})
    public void onViewClicked(View view) {
        // The filter icon opens the channel editor; the red icon opens configs.ad_app_video_url in
        // a web page.
        switch (view.getId()) {
            case R.id.iv_screening:
                showEditChannelDialog();
                break;
            case R.id.rl_red:
                CertificationNavigator.openWebPage(context, "", WrapperApplication.getConfigs().ad_app_video_url);
                break;
        }
    }

    @Subscribe
    public void onMemberEvent(ChannelChangedEvent event) {
        // The rebuild is posted through ThreadUtils instead of running directly on the thread that
        // posted the event.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                restoreChannels();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean grantedAll = true;
        for (int g : grantResults) {
            if (g == PackageManager.PERMISSION_DENIED) {
                grantedAll = false;
                break;
            }
        }
        if (requestCode == 36) {
            if (grantedAll) {
                // A grant clears the recorded denial, so applyPermission no longer suppresses
                // requests.
                kv.encode("LOCATION_STR", false);
                kv.encode("LOCATION_STR_TIME", 0);
                havePermission(36);
            } else {
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    showLocationSettingsDialog(getString(R.string.s_disabled_location));
                } else {
                    // The first denial finds LOCATION_STR_TIME at 0, so the time since then
                    // exceeds the window and the settings dialog appears. A second denial inside
                    // the window gets only a toast. Each denial restarts the window from now.
                    if ((System.currentTimeMillis() - kv.decodeLong("LOCATION_STR_TIME", 0)) > AppConfig.logRetentionMillis) {
                        showLocationSettingsDialog(getString(R.string.s_disabled_location));
                    } else {
                        showToast(getString(R.string.s_location_permissions));
                    }
                    kv.encode("LOCATION_STR", true);
                    kv.encode("LOCATION_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Routes the category-list response, identified by URL, into setupChannels; other URLs are
        // ignored here.
        if (url.contains("api/news/get_category_list_194.html")) {
            categoryVo = (CategoryVoV2) vo;
            setupChannels();
        }
    }

    @Override
    public boolean isLoadMore() {
        return true;
    }
}
