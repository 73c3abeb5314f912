/*
 * Mounts the home tab's fragments in a Robolectric SupportActivity and checks what they show
 * against data served by BackendServer. The checks cover channel titles, paged news rows, the
 * article intent, the channel editor, the publish sheet's membership prompts, the fragment the
 * configs choose, and the custom home's components. Each test starts the backend and loads the
 * configs in setUp, mounts a fragment through show(), then polls with waitUntil because the
 * screens load asynchronously. MMKV keys, LocationCache and the app.location system properties are
 * set before show(), because the home reads them as it builds its tabs and header.
 */
package com.example.chaoyun.module.home;

import app.core.LocationCache;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.home.ui.AdvertiserMemberActivity;
import com.example.chaoyun.module.home.ui.EditChannelDialog;
import com.example.chaoyun.module.home.ui.HeadlinesFragment;
import com.example.chaoyun.module.home.ui.NewsFragmentV2;
import com.example.chaoyun.module.home.ui.ReleaseConsultingActivity;
import com.example.chaoyun.module.home.ui.SmallVideoFragment;
import com.example.chaoyun.module.home.vo.NewsConfigVo;
import com.example.chaoyun.module.home.vo.CategoryVo;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;
import com.valrabex.wrapper.vo.ConfigsVo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * The home tab through its screens against the backend stand-in: the news home's channels and
 * their news, paging, opening an article, editing the channels; the home the configs pick; the
 * custom home's components.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The host screen that show() mounts each fragment into. It is built fresh in setUp, after the
     * backend and configs are ready.
     */
    private SupportActivity activity;

    @Before
    public void setUp() {
        // Order matters: the backend must answer and the configs must be loaded before any
        // fragment is shown. configsPickTheHome shows that createHomeFragment reads those configs.
        TestSupport.startBackend();
        TestSupport.loadConfigs();
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    @After
    public void settle() {
        // Runs the shared TestSupport.settle after every test. ImScreensTest.closeAll takes the
        // same step before it stops its screens.
        TestSupport.settle();
    }

    @Test
    public void newsHomeShowsTheChannelsAndTheChannelsNewsPageByPage() {
        HomeFragment home = show(new HomeFragment());
        // the city channel first (cate_news_city_show), then the server's categories
        waitUntil(() -> home.titles != null);
        assertEquals("[同城, 民生, 本地, 科技, 生活]", titles(home));

        // Index 1 is the first server category (民生). Index 0 is the city channel that is put in
        // front of the server's categories.
        home.mViewPager.setCurrentItem(1);
        NewsFragmentV2 news = (NewsFragmentV2) home.fragments.get(1);
        // The first page holds 10 rows. onLoadMore then brings 2 more, so the total is 12 and
        // hasMoreData turns false: the second page is short, so there is nothing left to load.
        waitUntil(() -> news.adapter != null && news.adapter.getData().size() == 10);
        assertEquals("献血屋新增三处站点", row(news, 0).title);
        assertTrue(news.hasMoreData);
        news.onLoadMore();
        waitUntil(() -> news.adapter.getData().size() == 12);
        assertEquals("城市公园春季花展开幕", row(news, 11).title);
        assertFalse(news.hasMoreData);

        // a tapped news opens its article page with the news' share data
        clickItem(news.adapter, 0);
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later call
        // would see the next started screen, not this one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        WebParameterVo web = (WebParameterVo) started.getSerializableExtra("webParameterVo");
        assertEquals("献血屋新增三处站点", web.title);
        // The URL is passed as the assertion message, so a failure prints the whole URL. The
        // suffix holds news_id 15, the news of row 0.
        assertTrue(web.loadUrl, web.loadUrl.endsWith("mobile/news/detail.html?news_id=15"));
    }

    @Test
    public void cityChannelShowsThePickedCitysNews() {
        // Both keys must be in MMKV before show(). The city tab's title (北京市 instead of 同城) and
        // its news are chosen when HomeFragment builds its channels.
        WrapperApplication.getDefaultMmkv().encode("selected_address_name", "北京市");
        WrapperApplication.getDefaultMmkv().encode("selected_address_code", "110100");
        HomeFragment home = show(new HomeFragment());
        waitUntil(() -> home.titles != null);
        assertEquals("北京市", home.titles[0]);
        NewsFragmentV2 city = (NewsFragmentV2) home.fragments.get(0);
        waitUntil(() -> city.adapter != null && city.adapter.getData().size() == 2);
        assertEquals("献血屋新增三处站点", row(city, 0).title);
    }

    @Test
    public void cityChannelOfALocationFoundBeforeTheHomeShowsItsNews() {
        // Waits for a valid cached location before the home exists. The city title then comes from
        // the cache (深圳市) and not from the picked-address keys.
        LocationCache.refresh();
        waitUntil(LocationCache::hasValidLocation);
        HomeFragment home = show(new HomeFragment());
        waitUntil(() -> home.titles != null);
        assertEquals("深圳市", home.titles[0]);
        // The tab strip's navigator is built after titles. Waiting until its count equals
        // titles.length keeps the next checks from racing the tab rebuild.
        waitUntil(() -> home.navigator != null && home.navigator.getAdapter().getCount() == home.titles.length);
        waitUntil(() -> {
            NewsFragmentV2 city = (NewsFragmentV2) home.fragments.get(0);
            return city.adapter != null && city.adapter.getData().size() > 0;
        });
        // the header shows the weather of the place
        waitUntil(() -> "深圳市\n28℃".equals(home.tvTemperature.getText().toString()));
    }

    @Test
    public void headerShowsTheWeatherOfTheCityALiveFixFinds() {
        // Both properties are set before the home mounts. They are cleared in finally, so a failed
        // wait does not carry the coordinates into later tests in the same JVM.
        System.setProperty("app.location.lat", "39.9");
        System.setProperty("app.location.lng", "116.4");
        try {
            HomeFragment home = show(new HomeFragment());
            waitUntil(() -> home.titles != null);
            // the location starts a second after the permission is there
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            waitUntil(() -> "北京市\n22℃".equals(home.tvTemperature.getText().toString()));
        } finally {
            System.clearProperty("app.location.lat");
            System.clearProperty("app.location.lng");
        }
    }

    @Test
    public void savedChannelOrderWinsAndNewCategoriesGoInAtTheirPlace() {
        // the user's order of an earlier start: 生活, 本地, 民生 (科技 is new on the server)
        List<CategoryVo.DataBean> saved = new ArrayList<>();
        // The ids are saved in the user's order 4, 2, 1. The names are deliberately wrong (old4,
        // old2, old1), so the assertion can tell whether the names come from the server.
        for (int id : new int[]{4, 2, 1}) {
            CategoryVo.DataBean d = new CategoryVo.DataBean();
            d.category_id = id;
            d.cate_name = "old" + id;
            saved.add(d);
        }
        // Saved as JSON under "channel". The flag set on the next line marks the saved order as a
        // user edit, and it is set together with the order here.
        WrapperApplication.getDefaultMmkv().encode("channel", JSON.toJSONString(saved));
        WrapperApplication.getDefaultMmkv().encode("modified_Classification_consulting", true);
        HomeFragment home = show(new HomeFragment());
        // Trace: the server lists 民生, 本地, 科技, 生活. The saved order gives 生活, 本地, 民生, and 科技 is
        // absent from it, so it goes in at its server index 2, between 本地 and 民生. The city channel
        // stays in front.
        waitUntil(() -> home.titles != null);
        // names come from the server; 科技 keeps its server position (index 2)
        assertEquals("[同城, 生活, 本地, 科技, 民生]", titles(home));
    }

    @Test
    public void channelEditorRemovesAChannelAndTheHomeRebuildsItsTabs() {
        HomeFragment home = show(new HomeFragment());
        waitUntil(() -> home.titles != null);
        // iv_screening opens the EditChannelDialog in the child fragment manager under the tag
        // "HomeFragment". Idling the main looper lets that transaction commit before the lookup.
        home.rootView.findViewById(R.id.iv_screening).performClick();
        ShadowLooper.idleMainLooper();
        EditChannelDialog dialog = (EditChannelDialog) home.getChildFragmentManager().findFragmentByTag("HomeFragment");
        // the city channel can't be removed; remove 本地 (row 2), then 完成
        clickText(dialog.listView.getChildAt(2), "删除");
        // 完成 closes the editor and applies the edit. The idle that follows lets the home rebuild
        // its titles from the edited list.
        clickText(dialog.getView(), "完成");
        ShadowLooper.idleMainLooper();
        assertEquals("[同城, 民生, 科技, 生活]", titles(home));
        // Editing sets the same flag that savedChannelOrderWinsAndNewCategoriesGoInAtTheirPlace
        // sets by hand, so the edited order is the one used on a later start.
        assertTrue(WrapperApplication.getDefaultMmkv().decodeBool("modified_Classification_consulting"));
    }

    @Test
    public void publishSheetOpensTheNewsEditorWithTheServersConfig() {
        // A logged-in user with paid membership gets past the prompts that membershipFromTheSheet
        // reaches for users without one.
        TestSupport.login("13800000001", "123456");
        TestSupport.payMembership();
        HomeFragment home = show(new HomeFragment());
        home.rootView.findViewById(R.id.iv_release).performClick();
        ShadowLooper.idleMainLooper();
        home.liveDialog.getView().findViewById(R.id.tv_release_consulting).performClick();
        // The editor starts only after the news config is loaded, so the test waits for a started
        // intent instead of reading it at once.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseConsultingActivity.class.getName(), editor.getComponent().getClassName());
        // open_link 1 is the value the server's NewsConfigVo carries. It arrives in the editor's
        // intent as a Serializable extra.
        assertEquals(1, ((NewsConfigVo) editor.getSerializableExtra("newsConfigVo")).open_link);
    }

    @Test
    public void publishSheetSendsWhoIsNoAdvertiserOrNoLongerOneToTheMembership() {
        // 张伟 who never was an advertiser: news are for advertisers (the seed's configs)
        TestSupport.login("13800000001", "123456");
        HomeFragment home = show(new HomeFragment());
        AdvertiserMemberActivity member = membershipFromTheSheet(home, R.id.tv_release_consulting, "发布资讯需要成为广告主后才能发布");
        // the pay types it offers are those it can pay with
        waitUntil(() -> member.payTypeAdapter.getData().size() > 0);
        List<String> types = new ArrayList<>();
        member.payTypeAdapter.getData().forEach(t -> types.add(t.pay_type));
        // The pay types in the order the membership screen's adapter holds them.
        assertEquals("[alipay, weipay, joinpay, blockchainpay]", types.toString());

        // 王芳, whose membership ran out, publishing a video
        TestSupport.login("13800000003", "abc12345");
        // The same home and host activity are reused after the login changes. The sheet is opened
        // again from iv_release, this time on the video entry.
        membershipFromTheSheet(home, R.id.tv_release_video, "当前广告主已过期，请续费");
    }

    /** Picks the entry on the publish sheet: the prompt says why not, its button opens the membership. */
    private AdvertiserMemberActivity membershipFromTheSheet(HomeFragment home, int entry, String prompt) {
        home.rootView.findViewById(R.id.iv_release).performClick();
        ShadowLooper.idleMainLooper();
        home.liveDialog.getView().findViewById(entry).performClick();
        // Polls for the prompt dialog, because a server answer comes before it. The shown text
        // then tells which of the two refusals applied.
        waitUntil(() -> TestSupport.shownDialog(R.id.dialog_prompt) != null);
        Dialog dialog = TestSupport.shownDialog(R.id.dialog_prompt);
        assertEquals(prompt, ((TextView) dialog.findViewById(R.id.dialog_prompt)).getText().toString());
        dialog.findViewById(R.id.tv_determine).performClick();
        // The dialog's confirm button starts the membership screen from the host activity, and
        // TestSupport.start builds that screen.
        return TestSupport.start(activity, AdvertiserMemberActivity.class);
    }

    @Test
    public void configsPickTheHome() {
        // The configs object is shared and changed in place, so each mode takes effect on the next
        // createHomeFragment call without a reload. Mode 7 has no home of its own and falls back
        // to HomeFragment.
        ConfigsVo configs = WrapperApplication.getConfigs();
        configs.app_home_mode = 1;
        assertEquals(HomeFragmentV1.class, HomeFragment.createHomeFragment().getClass());
        configs.app_home_mode = 2;
        assertEquals(HomeFragmentV2.class, HomeFragment.createHomeFragment().getClass());
        configs.app_home_mode = 3;
        assertEquals(HomeFragmentV3.class, HomeFragment.createHomeFragment().getClass());
        configs.app_home_mode = 7;
        assertEquals(HomeFragment.class, HomeFragment.createHomeFragment().getClass());
        // the custom home wins over the mode
        configs.app_customer_home = 1;
        assertEquals(HomeFragmentCustom.class, HomeFragment.createHomeFragment().getClass());
    }

    @Test
    public void homeOfMode1HasTheHeadlinesAndTheShortVideosAsTabs() {
        // Mode 1's home. Its first tab is a HeadlinesFragment that loads the same channel list as
        // HomeFragment, with the city channel first.
        HomeFragmentV1 home = show(HomeFragmentV1.newInstance());
        assertEquals("[头条, 小视频]", java.util.Arrays.toString(home.tabTitles));
        HeadlinesFragment headlines = (HeadlinesFragment) home.fragments.get(0);
        waitUntil(() -> headlines.cateNames != null);
        assertEquals("[同城, 民生, 本地, 科技, 生活]", java.util.Arrays.toString(headlines.cateNames));
    }

    @Test
    public void headlinesOfALocationFoundBeforeTheHomeShowItsCityAndTabs() {
        LocationCache.refresh();
        waitUntil(LocationCache::hasValidLocation);
        HomeFragmentV1 home = show(HomeFragmentV1.newInstance());
        HeadlinesFragment headlines = (HeadlinesFragment) home.fragments.get(0);
        // The navigator appears only after the category names, so waiting for it covers both lists
        // asserted below.
        waitUntil(() -> headlines.navigator != null);
        assertEquals("[深圳市, 民生, 本地, 科技, 生活]", java.util.Arrays.toString(headlines.cateNames));
        assertEquals(5, headlines.navigator.getAdapter().getCount());
    }

    @Test
    public void shortVideosWithTheCityTabFirstAndALocationFoundBeforeShowItsCityAndTabs() {
        // The store is edited under its own lock, because the server answers from other threads.
        // recommend 0 is the setting under which the city tab comes first.
        synchronized (BackendServer.store()) {
            BackendServer.store().object("video_tabs").addProperty("recommend", 0);
        }
        LocationCache.refresh();
        waitUntil(LocationCache::hasValidLocation);
        // The video fragment is mounted alone, without the mode-1 home around it.
        SmallVideoFragment videos = show((SmallVideoFragment) SmallVideoFragment.newInstance());
        waitUntil(() -> videos.navigator != null);
        assertEquals("[深圳市, 关注, 风景, 搞笑, 美食]", java.util.Arrays.toString(videos.categoryNames));
        assertEquals(5, videos.navigator.getAdapter().getCount());
    }

    @Test
    public void shortVideosLeftWithinASecondOfTheLocationGrantCloseQuietly() {
        // A separate controller, so this screen can be destroyed in the middle of the test without
        // touching the activity from setUp.
        ActivityController<SupportActivity> screen = Robolectric.buildActivity(SupportActivity.class).setup();
        SmallVideoFragment videos = (SmallVideoFragment) SmallVideoFragment.newInstance();
        screen.get().loadRootFragment(android.R.id.content, videos, false, false);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> videos.navigator != null);
        // the user allows the location, then leaves before the map starts (a second later)
        videos.onRequestPermissionsResult(36, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The screen is destroyed before the one-second delay after the grant. Idling past that
        // delay then runs the delayed start against a screen that is gone.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // no map starts for the screen that is gone
        assertNull(videos.tencentMap);
    }

    @Test
    public void headlinesLeftWithinASecondOfTheLocationGrantCloseQuietly() {
        ActivityController<SupportActivity> screen = Robolectric.buildActivity(SupportActivity.class).setup();
        HomeFragmentV1 home = HomeFragmentV1.newInstance();
        screen.get().loadRootFragment(android.R.id.content, home, false, false);
        screen.get().getSupportFragmentManager().executePendingTransactions();
        HeadlinesFragment headlines = (HeadlinesFragment) home.fragments.get(0);
        waitUntil(() -> headlines.navigator != null);
        // the user allows the location, then leaves before the map starts (a second later)
        headlines.onRequestPermissionsResult(36, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // Same sequence as the video test, on the headlines tab inside the mode-1 home.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // no map starts for the screen that is gone
        assertNull(headlines.tencentMap);
    }

    @Test
    public void customHomeShowsTheTemplatesComponents() {
        HomeFragmentCustom home = show(HomeFragmentCustom.newInstance());
        // icon entries, platforms, a display window, a split line, the news of category 1 (show_num 3), videos
        waitUntil(() -> home.componentsView.getChildCount() == 6);
        // Child 0 is itself a RecyclerView. The other children are containers, and component()
        // finds their fragments by container id.
        RecyclerView icons = (RecyclerView) home.componentsView.getChildAt(0);
        assertEquals(2, icons.getAdapter().getItemCount());
        TestSupport.assertRowsShown(((PlatformFragment) component(home, 1)).recyclerView, 2);
        TestSupport.assertRowsShown(((DisplayWindowFragment) component(home, 2)).rcvPayType, 1);
        // Index 3 is the split line, which has nothing to check. Index 4 is the news of category
        // 1, capped at 3 rows by show_num.
        Fragment news = component(home, 4);
        waitUntil(() -> ((ConsultingSonFragment) news).adapter.getData().size() == 3);
        assertEquals("献血屋新增三处站点", ((ConsultingSonFragment) news).adapter.getItem(0).title);
        VideoFragment videos = (VideoFragment) component(home, 5);
        waitUntil(() -> videos.adapter.getData().size() == 1);
        TestSupport.assertRowsShown(videos.mRecyclerView, 1);
    }

    @Test
    public void customHomeComesBackAfterARotation() {
        ActivityController<SupportActivity> turned = Robolectric.buildActivity(SupportActivity.class).setup();
        turned.get().loadRootFragment(android.R.id.content, HomeFragmentCustom.newInstance(), false, false);
        turned.get().getSupportFragmentManager().executePendingTransactions();
        // The home is found again through shown() on every poll, because it is looked up from the
        // fragment manager rather than held.
        waitUntil(() -> ((HomeFragmentCustom) shown(turned)).componentsView.getChildCount() == 6);
        // the screen turned: the system builds it again from its saved state
        turned.recreate();
        HomeFragmentCustom home = (HomeFragmentCustom) shown(turned);
        waitUntil(() -> home.componentsView.getChildCount() == 6);
        // the template's components once each, in the new page's places
        assertEquals(5, home.getChildFragmentManager().getFragments().size());
        TestSupport.assertRowsShown(((PlatformFragment) component(home, 1)).recyclerView, 2);
    }

    private static Fragment shown(ActivityController<SupportActivity> screen) {
        // The root fragment sits in android.R.id.content. After recreate() it is a new instance,
        // so callers look it up again instead of keeping the old reference.
        return screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Fragment component(HomeFragmentCustom home, int index) {
        // The component's fragment is the child fragment whose container id is the id of the view
        // at that index in componentsView.
        return home.getChildFragmentManager().findFragmentById(home.componentsView.getChildAt(index).getId());
    }

    // ---- helpers

    private <T extends Fragment> T show(T fragment) {
        // Mounts the fragment as root without a back stack entry or animation and commits it at
        // once. It then idles, so work posted during creation has run before the test asserts.
        activity.loadRootFragment(android.R.id.content, fragment, false, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** A tap on the list's row at the data position, as the list reports it to the screen. */
    public static void clickItem(BaseQuickAdapter<?, ?> adapter, int position) {
        // Calls the adapter's item-click listener directly, with a throwaway View, instead of
        // going through touch events. Idling then runs whatever the listener posted, such as
        // starting the article screen.
        adapter.getOnItemClickListener().onItemClick(adapter, new View(RuntimeEnvironment.getApplication()), position);
        ShadowLooper.idleMainLooper();
    }

    private static String titles(HomeFragment home) {
        return java.util.Arrays.toString(home.titles);
    }

    private static NewsListBean row(NewsFragmentV2 news, int i) {
        // Each adapter item wraps its NewsListBean in value. The cast assumes the row at i is a
        // news row.
        return (NewsListBean) news.adapter.getItem(i).value;
    }

    /** Clicks the view under root that shows the text. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        // Fails with the text as the message when no view shows it, or when performClick returns
        // false because the view has no click listener.
        assertTrue(text, view != null && view.performClick());
    }

    public static View find(View root, String text) {
        // A depth-first search in child order. The first TextView whose text equals the string
        // exactly is returned, and null if there is none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
