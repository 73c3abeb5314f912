/*
 * Shows a configurable home-page block of videos, optionally under a horizontal row of category
 * tabs, and loads each category's videos through the shared presenter. initView2 copies the config
 * from the arguments, styles the layout, builds the adapter, then calls initTabs to fill titles
 * and fire the first load, and initNavigator to render the tabs from those titles. Tapping a tab
 * calls loadVideoList again for that category. Results come back through showContentView or
 * onError, both matched on the video-list URL, and bindVideoList or the no-login view then fills
 * the adapter.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseMvpFragment;
import app.net.request.ApiResult;
import app.net.request.CategoryRequest;

import lib.core.base.ui.adapter.ViewHelper2;
import lib.core.base.ui.adapter.DialogHelper;

import com.example.chaoyun.util.ColorUtil;
import com.example.chaoyun.util.DimenUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.VideoSonAdapter;
import com.example.chaoyun.module.home.vo.HomeCustomVo;
import com.example.chaoyun.module.home.vo.VideoFuVo;
import com.example.chaoyun.module.home.vo.VideoVo;
import com.example.chaoyun.videoplayer.activity.VideoDetailsActivityV2;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.vo.VideoListEncapsulation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Receives video taps from VideoSonAdapter through OnVideoClickListener and opens the detail
 * screen for the tapped item.
 */
public class VideoFragment extends BaseMvpFragment<CommonPresenter> implements VideoSonAdapter.OnVideoClickListener {

    @BindView(R.id.mIndicator)
    public MagicIndicator mIndicator;

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.ll_video)
    public LinearLayout ll_video;

    @BindView(R.id.ll_video_2)
    public LinearLayout ll_video_2;
    public CommonNavigator navigator;
    public VideoSonAdapter adapter;
    public String[] titles;
    public ArrayList<BaseMvpFragment> fragments = new ArrayList<>();
    /**
     * Private copy of the block's config made in initView2. initTabs inserts extra categories into
     * its cate_list, and the copy keeps those inserts out of the object held in the arguments
     * Bundle.
     */
    public HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content;
    /**
     * Assigned only in the city branch of initTabs. Category -2, which loadVideoList uses to read
     * the city code, comes only from that branch.
     */
    public MMKV mmkv;

    /**
     * Builds titles from content.cate_list and starts the first load. It must run before
     * initNavigator, whose adapter reads titles.length.
     */
    private void initTabs() {

        fragments.clear();
        // With tabs, each enabled built-in category is inserted at index 0. The last insert ends
        // up first. With all three flags on and a server list [A, B], the order becomes
        // recommended(-1), city(-2), follow(-3), A, B.
        if (content.show_tab == 1) {

            if (content.cate_video_follow_show == 1) {
                HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO cateListDTO = new HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO();
                cateListDTO.cate_name = getString(R.string.s_focus_onss);
                cateListDTO.category_id = -3;
                content.cate_list.add(0, cateListDTO);
            }

            if (content.cate_news_city_show == 1) {
                HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO cateListDTO = new HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO();
                // The city tab's label is chosen in this order: the user's selected city, then the
                // stored current city, then the config's local_city, then the generic same-city
                // string.
                mmkv = WrapperApplication.getDefaultMmkv();
                String this_address_name = mmkv.decodeString("this_address_name");
                String selected_address_name = mmkv.decodeString("selected_address_name");
                if (!TextUtils.isEmpty(selected_address_name)) {
                    this_address_name = selected_address_name;
                } else if (TextUtils.isEmpty(this_address_name)) {
                    if (!TextUtils.isEmpty(WrapperApplication.getConfigs().local_city)) {
                        this_address_name = WrapperApplication.getConfigs().local_city;
                    } else {
                        this_address_name = getString(R.string.s_tongcheng);
                    }
                }
                cateListDTO.cate_name = this_address_name;
                cateListDTO.category_id = -2;
                content.cate_list.add(0, cateListDTO);
            }
            if (content.cate_news_tuijian_show == 1) {
                HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO cateListDTO = new HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO();
                cateListDTO.cate_name = getString(R.string.s_recommended);
                cateListDTO.category_id = -1;
                content.cate_list.add(0, cateListDTO);
            }
            // titles[i] and cate_list.get(i) stay aligned, so a tab index can be used directly to
            // look up its category_id.
            titles = new String[content.cate_list.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = content.cate_list.get(i).cate_name;
            }
        } else {
            // Without tabs, the indicator is hidden and the block's own category_id is loaded
            // once. The single title only keeps the navigator's count non-zero.
            titles = new String[]{"默认值"};
            loadVideoList(content.category_id);
        }

        // This check runs only when tabs are shown. It loads the first tab, which matches the
        // first title.
        List<HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.CateListDTO> cate_list = content.cate_list;
        if (content.show_tab == 1 && cate_list != null && cate_list.size() != 0) {
            int category_id = content.cate_list.get(0).category_id;
            loadVideoList(category_id);
        }


    }

    /**
     * Supplies the tab views to MagicIndicator. No ViewPager is attached, so tab clicks drive the
     * indicator's selection by hand.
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
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line width is 30 units scaled by DimenUtils, and its colour follows the
                // app's theme colour.
                indicator.setMode(2);
                indicator.setLineWidth(DimenUtils.scaleWidth(30));
                indicator.setYOffset(DimenUtils.scaleWidth(8));
                indicator.setColors(Color.parseColor(ColorUtil.getThemeColor()));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setPadding(20, 0, 20, 0);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleWidth(34));
                // Normal and selected colours are the same, so a selected tab is marked only by
                // the line indicator.
                titleView.setNormalColor(getResources().getColor(R.color.textMinor));
                titleView.setSelectedColor(getResources().getColor(R.color.textMinor));
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click starts a new request for that tab's category. The indicator
                        // calls that follow move the underline to the clicked tab.
                        loadVideoList(content.cate_list.get(index).category_id);
                        mIndicator.onPageScrolled(index, 0, 0);
                        mIndicator.onPageSelected(index);
                        mIndicator.onPageScrollStateChanged(index);


                    }
                });
                return titleView;
            }
        };
    }

    /**
     * Posts a page of videos for one category. The reply arrives asynchronously in showContentView
     * or onError, matched by this same URL string. page_limit comes from the block's show_num.
     */
    private void loadVideoList(int category_id) {
        presenter.setNeedDialog(false);

        ArrayMap<String, Serializable> params = new ArrayMap<>();
        params.put("page_limit", content.show_num);
        params.put("category_id", category_id);
        // Only the city category (-2) sends the chosen city code. It is read from MMKV under
        // selected_address_code.
        if (category_id == -2) {
            params.put("city_code", mmkv.decodeString("selected_address_code"));
        }
        presenter.postData("api/v197.video/get_video_list.html", new CategoryRequest().build(), params, VideoVo.class);
    }


    private void initNavigator() {
        navigator = new CommonNavigator(mActivity);
        navigator.setAdjustMode(false);
        navigator.setAdapter(createNavigatorAdapter());
        mIndicator.setNavigator(navigator);
    }


    /**
     * Replaces the adapter contents with the reply. A non-empty list is wrapped in one VideoFuVo
     * carrying the block's css_type, so the adapter sees a single row that holds every video. An
     * empty or null list, or css_type 0, clears the adapter and shows the no-content view.
     */
    private void bindVideoList(VideoVo data) {
        LinearLayout.LayoutParams params;
        if (data.list != null && data.list.size() != 0) {
            if (content.css_type != 0) {
                List<VideoFuVo> videoFuVos = new ArrayList<>();
                VideoFuVo videoFuVo = new VideoFuVo();
                videoFuVo.css_type = content.css_type;
                videoFuVo.list = data.list;
                videoFuVos.add(videoFuVo);
                adapter.setNewInstance(videoFuVos);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                adapter.setNewInstance(null);
                adapter.setEmptyView(createEmptyView(mRecyclerView));
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(600));
            }
        } else {
            adapter.setNewInstance(null);
            adapter.setEmptyView(createEmptyView(mRecyclerView));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(600));
        }
    }


    /**
     * The config travels as a Serializable argument, and initView2 reads it back under the same
     * "content" key.
     */
    public static VideoFragment newInstance(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deep-copies an object by writing it to a byte array with Java serialization and reading it
     * back. The whole object graph must be Serializable. Any I/O or class error is rethrown
     * unchecked, so initView2 fails instead of running with a null config.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copyOf(T value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onVideoClick(VideoListEncapsulation videoEncapsulation) {
        // Opens the detail activity with the tapped item and the fixed source value 6.
        startActivity(VideoDetailsActivityV2.createIntent(getContext(), 6, videoEncapsulation));
    }

    /**
     * The order matters here. content must be set before the layout uses its margins and paddings.
     * The adapter must exist before initTabs fires a load whose reply binds into it. initTabs must
     * run before initNavigator.
     */
    @Override
    public void initView2(Bundle savedInstanceState) {

        content = copyOf((HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO) getArguments().getSerializable("content"));
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical margins and paddings come straight from the config, with no scaling. The inner
        // horizontal padding is scaled.
        parentParams.setMargins(0, content.margin_top, 0, content.margin_bottom);
        ll_video.setLayoutParams(parentParams);
        ll_video.setPadding(0, content.padding_top, 0, content.padding_bottom);
        ll_video_2.setPadding(DimenUtils.scaleWidth(30), 0, DimenUtils.scaleWidth(30), 0);

        if (content.show_tab == 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        adapter = new VideoSonAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        initTabs();
        initNavigator();

    }

    /**
     * Builds the empty-state view with a login button. Tapping vp_tv_login opens LoginActivity
     * from the host activity.
     */
    public View createNoLoginView(RecyclerView recyclerView){

        return createHelperView(recyclerView,R.layout.view_no_login, new DialogHelper() {
            @Override
            public void help(ViewHelper2 helper) {

                helper.setVisible(R.id.vp_ll_no_login, true);// 设置未登录按钮
                helper.setImageResource( R.id.iv_not_login ,R.mipmap.no_logins);// 设置未登录图片
                helper.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        if(view.getId() == R.id.vp_tv_login){
                            LoginActivity.start(mActivity);
                        }

                    }
                },R.id.vp_tv_login);
            }
        });

    }

    /**
     * Inflates the no_content layout as the adapter's empty view. It needs no extra binding.
     */
    public View createEmptyView(RecyclerView recyclerView){

            return createHelperView(recyclerView,R.layout.no_content, new DialogHelper() {
                @Override
                public void help(ViewHelper2 helper) {
                }
            });

    }

    @Override
    public void onError(ApiResult result) {
        super.onError(result);
        if ("api/v197.video/get_video_list.html".equals(result.getMessage())) {
            adapter.setEmptyView(createNoLoginView(mRecyclerView));
            adapter.setNewInstance(null);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if ("api/v197.video/get_video_list.html".equals(url)) {
            VideoVo bean = (VideoVo) vo;
            bindVideoList(bean);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }


}
