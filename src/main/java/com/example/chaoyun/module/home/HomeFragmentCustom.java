/*
 * Builds the server-composed home page in code. loadData posts the template request,
 * showContentView takes the reply, and showComponents walks page_component in order, appending one
 * child view per entry to a vertical column inside a NestedScrollView. Fragment components go into
 * fresh FrameLayouts as child fragments, while live and icon components become non-scrolling
 * RecyclerViews. Each rebuild first removes the old child fragments and views, so a repeated reply
 * replaces the page instead of adding to it. Icon taps and DatasetWrapper events both end in
 * openDataset.
 */
package com.example.chaoyun.module.home;

import app.base.fragment.BaseListFragment;
import app.model.DatasetWrapper;
import app.net.request.CategoryRequest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.adapter.ClassificationAdapter;
import com.example.chaoyun.module.home.adapter.LiveAdapter;
import com.example.chaoyun.module.home.vo.HomeCustomVo;
import com.example.chaoyun.module.home.vo.LiveVo;
import com.example.chaoyun.module.live.LookLiveActivity;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.valrabex.wrapper.core.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Home of app_customer_home 1: the page the server composes (api/v197.common/get_home_template.html),
 * its components one under the other: platform lists (PlatformFragment), videos (VideoFragment),
 * display windows (DisplayWindowFragment), split lines (SplitLineFragment), news of a category
 * (ConsultingSonFragment), live rooms (LiveAdapter) and icon entries (ClassificationAdapter). A
 * tapped entry (DatasetWrapper, or an icon) opens its web page.
 */
public class HomeFragmentCustom extends BaseListFragment<CommonPresenter> {

    /**
     * Values of PageComponentDTO.type that showComponents switches on; any other type string is
     * skipped without adding anything.
     */
    public static final String TYPE_PLATFORM = "platform";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_DISPLAY_WINDOW = "display_window";
    public static final String TYPE_SPLIT_LINE = "split_line";
    public static final String TYPE_CONSULTING = "consulting";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_CLASSIFICATION = "classification";

    /**
     * The vertical column created in onCreateView; showComponents clears and refills it, so it
     * must exist before a template reply arrives.
     */
    public LinearLayout componentsView;
    /**
     * The last template reply, kept so showComponents can read its page_config.
     */
    public HomeCustomVo homeCustomVo;

    public static HomeFragmentCustom newInstance() {
        return new HomeFragmentCustom();
    }

    /**
     * The page is built in code (onCreateView): the components go into one scrolling column.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the child fragments of an earlier view before a new column is built, since their
        // containers were FrameLayouts of the old view.
        removeComponentFragments();
        NestedScrollView scrollView = new NestedScrollView(context);
        componentsView = new LinearLayout(context);
        componentsView.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT height lets the column grow past the screen, so the NestedScrollView has
        // something to scroll.
        scrollView.addView(componentsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = scrollView;
        FrameLayout frame = new FrameLayout(context);
        frame.addView(scrollView);
        return frame;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        presenter.setNeedDialog(false);
        // The reply returns through showContentView, which matches it by this URL and casts it to
        // HomeCustomVo.
        presenter.postData("api/v197.common/get_home_template.html", new CategoryRequest().build(), null, HomeCustomVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Other URLs are left to the base class; contains also matches this path inside a longer
        // URL.
        if (url.contains("api/v197.common/get_home_template.html")) {
            homeCustomVo = (HomeCustomVo) vo;
            showComponents();
        }
    }

    /**
     * Rebuilds the whole page in server order. A missing page_config or component list leaves the
     * page empty. A component without content or type is skipped, but its index i is still used
     * up, so DisplayWindowFragment and SplitLineFragment receive the position in the server list,
     * not in the shown column. Example: for [split_line, entry with null type, display_window],
     * the display window gets i = 2.
     */
    private void showComponents() {
        // Commits immediately, so the old fragments are gone before their container frames are
        // dropped on the next line.
        removeComponentFragments();
        componentsView.removeAllViews();
        if (homeCustomVo.page_config == null || homeCustomVo.page_config.page_component == null) {
            return;
        }
        List<HomeCustomVo.PageConfigDTO.PageComponentDTO> components = homeCustomVo.page_config.page_component;
        for (int i = 0; i < components.size(); i++) {
            HomeCustomVo.PageConfigDTO.PageComponentDTO component = components.get(i);
            HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content = component.content;
            if (content == null || component.type == null) {
                continue;
            }
            switch (component.type) {
                case TYPE_PLATFORM:
                    addFragment(PlatformFragment.newInstance(content));
                    break;
                case TYPE_VIDEO:
                    addFragment(VideoFragment.newInstance(content));
                    break;
                case TYPE_DISPLAY_WINDOW:
                    addFragment(new DisplayWindowFragment(i, content));
                    break;
                case TYPE_SPLIT_LINE:
                    addFragment(new SplitLineFragment(i, content));
                    break;
                case TYPE_CONSULTING:
                    // An empty show_num becomes 0 and "5" becomes 5; a non-numeric value makes
                    // parseInt throw NumberFormatException, which is not caught here.
                    addFragment(ConsultingSonFragment.newInstance(content.category_id, TextUtils.isEmpty(content.show_num) ? 0 : Integer.parseInt(content.show_num)));
                    break;
                case TYPE_LIVE:
                    addLive(content);
                    break;
                case TYPE_CLASSIFICATION:
                    addClassification(content);
                    break;
            }
        }
    }

    /**
     * Gives each fragment its own FrameLayout with a generated id, because add needs a container
     * id that exists in the hierarchy; the frame is appended first so it is there when the add
     * runs. commitAllowingStateLoss schedules the add rather than running it now, and does not
     * throw if state was already saved.
     */
    private void addFragment(Fragment fragment) {
        FrameLayout frame = new FrameLayout(context);
        frame.setId(View.generateViewId());
        componentsView.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getChildFragmentManager().beginTransaction().add(frame.getId(), fragment).commitAllowingStateLoss();
    }

    /**
     * Removes every fragment of the child manager, not only the components, in one transaction,
     * and commits it at once so callers can rebuild right after. An empty list returns early.
     */
    private void removeComponentFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            transaction.remove(f);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Live rooms in the component's style (css_type 1 to 3); a room on air opens its live, another
     * the live list.
     */
    private void addLive(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        RecyclerView recyclerView = newComponentList(content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        LiveAdapter adapter = new LiveAdapter(new LiveAdapter.OnLiveClickListener() {
            @Override
            public void onLiveClick(int live_status, int live_id) {
                if (live_status == 1) {
                    startActivity(LookLiveActivity.buildLiveIntent(mActivity, live_id, 1));
                } else {
                    startActivity(LookLiveActivity.buildIntent(mActivity));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The whole component goes to the adapter as a single LiveVo item carrying css_type and
        // the dataset, so the adapter gets one row and lays out all the rooms from it.
        LiveVo liveVo = new LiveVo();
        liveVo.css_type = content.css_type;
        liveVo.datasetDTOList = content.dataset;
        List<LiveVo> list = new ArrayList<>();
        list.add(liveVo);
        adapter.setNewInstance(list);
    }

    /**
     * Icon entries, four a row.
     */
    private void addClassification(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        RecyclerView recyclerView = newComponentList(content);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        final ClassificationAdapter adapter = new ClassificationAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewInstance(content.dataset);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                // Reads the item from the captured adapter rather than the listener's a argument;
                // both are the same adapter here.
                openDataset(adapter.getItem(position));
            }
        });
    }

    /**
     * Creates the list for live and icon components, applies the component's margins and paddings,
     * and appends it to the column. Nested scrolling is off so the outer NestedScrollView does all
     * scrolling, and the WRAP_CONTENT list shows every row. The values are used as pixels:
     * margin_top 20 gives a 20px gap above the list.
     */
    private RecyclerView newComponentList(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO content) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, content.margin_top, 0, content.margin_bottom);
        recyclerView.setPadding(0, content.padding_top, 0, content.padding_bottom);
        componentsView.addView(recyclerView, params);
        return recyclerView;
    }

    /**
     * An entry tapped in a display window or a split line.
     */
    @Subscribe
    public void onDatasetEvent(DatasetWrapper wrapper) {
        openDataset(wrapper.dataset);
    }

    /**
     * Opens the entry's web page; an entry without one does nothing.
     */
    private void openDataset(HomeCustomVo.PageConfigDTO.PageComponentDTO.ContentDTO.DatasetDTO dataset) {
        if (dataset == null || TextUtils.isEmpty(dataset.web_url)) {
            return;
        }
        WebParameterVo webParameterVo = new WebParameterVo();
        // Falls back to an empty platform number when the configs or their platform_data are not
        // loaded.
        webParameterVo.platform_num = WrapperApplication.getConfigs() != null && WrapperApplication.getConfigs().platform_data != null
                ? WrapperApplication.getConfigs().platform_data.platform_num : "";
        // title wins over web_name, and pic over web_logo, whenever the first is non-empty; for
        // example, title "" with web_name "News" gives "News".
        webParameterVo.title = !TextUtils.isEmpty(dataset.title) ? dataset.title : dataset.web_name;
        webParameterVo.loadUrl = dataset.web_url;
        webParameterVo.imgUrl = !TextUtils.isEmpty(dataset.pic) ? dataset.pic : dataset.web_logo;
        startActivity(WebViewActivity.createIntent(mActivity, webParameterVo, 2));
    }
}
