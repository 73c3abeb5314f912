/*
 * Tests the news screens (search, article details, publishing, city picker and the advertiser
 * membership) against the backend and configs set up before each test. Each activity is built
 * through Robolectric with the intent its own factory method makes, then the test waits on fields
 * filled by asynchronous requests. Outcomes are read from adapters, MMKV values, the backend's
 * store tables, toasts and the dialogs found through TestSupport.shownDialog. Tests that need a
 * member log in first, and publishing also pays the membership.
 */
package com.example.chaoyun.module.home.ui;

import static com.example.chaoyun.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.chaoyun.R;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.home.HomeScreensTest;
import com.example.chaoyun.module.greendaos.entity.NewsListBean;
import com.example.chaoyun.module.home.adapter.CityListAdapter;
import com.example.chaoyun.module.home.vo.NewsConfigVo;
import com.example.chaoyun.videoplayer.activity.ReleasedSuccessActivity;
import com.valrabex.wrapper.vo.ConfigsVo;

import app.greendao.helper.DatabaseUtils;
import com.lzy.okgo.OkGo;
import backend.BackendServer;
import backend.Store;
import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The news screens against the backend stand-in: searching, an article with its comments,
 * publishing a news, picking the city of the city channel.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.loadConfigs();
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void searchFindsTheKeywordsNewsPerCategoryAndKeepsTheKeyword() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.newIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        // The search screen builds its category tabs only after the categories load, so the test
        // waits for all four before typing.
        waitUntil(() -> search.headlinesFragment != null && search.headlinesFragment.fragments.size() == 4);
        search.etInputSearch.setText("公园");
        search.etInputSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the first tab is category 1 (民生): its two news about a park, the keyword highlighted
        SearchNewsResultsFragment results = (SearchNewsResultsFragment) search.headlinesFragment.fragments.get(0);
        waitUntil(() -> results.adapter.getData().size() == 2);
        assertEquals("周末市集在海滨公园举办", results.adapter.getItem(0).title);
        // The adapter keeps the keyword to highlight it in every row title.
        assertEquals("公园", results.adapter.highlightKeyword);
        // the results take the history's place
        TestSupport.assertRowsShown(results.mRecyclerView, 2);
        assertFalse(search.findViewById(R.id.tv_history).isShown());
        // The search also writes the keyword into the local history database, once per keyword.
        assertEquals(1, DatabaseUtils.searchHistoryByName("公园").size());
    }

    @Test
    public void articleShowsItsCommentsAndANewCommentShowsUp() {
        TestSupport.login("13800000001", "123456");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                DetailsActivity.getIntent(RuntimeEnvironment.getApplication(), "2")).setup().get();
        waitUntil(() -> details.newsDetailVo != null);
        assertEquals("新款折叠屏手机体验", details.tvDetailsTitle.getText().toString());
        // A new article starts with no comments, yet the show-all view is still visible.
        waitUntil(() -> details.commentsAdapter.getData().isEmpty() && details.tvSHowAll.getVisibility() == View.VISIBLE);

        details.etInputComments.setText("写得很好");
        // The comment box sends on the IME search action, the same action the search screens use.
        details.etInputComments.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> details.commentsAdapter.getData().size() == 1);
        assertEquals("写得很好", details.commentsAdapter.getItem(0).content);
        assertEquals("张伟", details.commentsAdapter.getItem(0).nick_name);
        // The box is cleared only after the comment is posted and listed, so an empty box also
        // confirms that the post succeeded.
        assertEquals("", details.etInputComments.getText().toString());

        // a like is the user's: the icon turns on
        details.ivGiveLike.performClick();
        // The like's selected state is set from the server's reply, so the test waits rather than
        // checking right after the click.
        waitUntil(() -> details.ivGiveLike.isSelected());
    }

    @Test
    public void articleShowsItsReadsInTenThousandsAndCommentsFrom100As99Plus() {
        // the article's page counts the read it opens with: 14999 + 1
        BackendServer.store().find("news", "news_id", "2").addProperty("views_count", 14999);
        // Any count of 100 or more is shown as 99+, so 100 is the smallest value that tests the
        // cap.
        BackendServer.store().find("news", "news_id", "2").addProperty("reply_count", 100);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                DetailsActivity.getIntent(RuntimeEnvironment.getApplication(), "2")).setup().get();
        waitUntil(() -> details.newsDetailVo != null);
        assertEquals("阅读 1.50万", details.tvRead.getText().toString());
        assertEquals("99+", details.tvCommentsNumber.getText().toString());
    }

    @Test
    public void publishedNewsShowsFirstInItsChannel() {
        TestSupport.login("13800000001", "123456");
        TestSupport.payMembership();
        ConfigsVo configs = WrapperApplication.getConfigs();
        // The local province and city are set in the configs before the editor is built, since the
        // editor reads them when it starts.
        configs.local_province = "广东省";
        configs.local_city = "深圳市";
        configs.local_city_code = "440300";
        NewsConfigVo newsConfig = new NewsConfigVo();
        newsConfig.open_submit = 1;
        ReleaseConsultingActivity release = Robolectric.buildActivity(ReleaseConsultingActivity.class,
                ReleaseConsultingActivity.createIntent(RuntimeEnvironment.getApplication(), newsConfig)).setup().get();
        release.etInputConsultingTitle.setText("我的第一条资讯");
        // what the block's text box writes as it is typed into
        release.contentAdapter.getData().get(0).content = "正文内容";

        // without a category the screen asks for one and sends nothing
        release.findViewById(R.id.tv_release).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // No request is running, which proves the missing category stopped the send before any
        // call went out.
        assertEquals(0, OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount());
        ShadowLooper.idleMainLooper();

        // the category: 科技 from the category dialog
        release.findViewById(R.id.tv_consulting_classification).performClick();
        waitUntil(() -> release.categoryDialog != null && release.categoryDialog.isShowing());
        Dialog dialog = release.categoryDialog.dialog;
        RecyclerView categories = dialog.findViewById(R.id.vp_mRecyclerView_cl);
        // Row 2 of the category dialog is the category the assertion below names.
        HomeScreensTest.clickItem((BaseQuickAdapter<?, ?>) categories.getAdapter(), 2);
        dialog.findViewById(R.id.vp_tv_save).performClick();
        assertEquals("科技", release.tvConsultingClassification.getText().toString());

        release.findViewById(R.id.tv_release).performClick();
        // The success screen starts only after the publish request returns.
        waitUntil(() -> shadowOf(release).peekNextStartedActivity() != null);
        Intent success = shadowOf(release).getNextStartedActivity();
        assertEquals(ReleasedSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("发布成功", success.getStringExtra("dataStr"));
        // The success screen is built from the very intent the release screen sent, so its title
        // comes from the dataStr extra.
        Activity done = Robolectric.buildActivity(ReleasedSuccessActivity.class, success).setup().get();
        View title = HomeScreensTest.find(done.getWindow().getDecorView(), "发布成功");
        assertTrue(title != null && title.isShown());

        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The channel built with 3 lists the just published news, and the count of three includes
        // it.
        NewsFragmentV2 channel = NewsFragmentV2.newInstance(3, null);
        host.loadRootFragment(android.R.id.content, channel, false, false);
        waitUntil(() -> channel.adapter != null && channel.adapter.getData().size() == 3);
        assertEquals("我的第一条资讯", ((NewsListBean) channel.adapter.getItem(0).value).title);
    }

    @Test
    public void cityPickerListsCitiesByLetterAndStoresThePick() {
        Activity picker = Robolectric.buildActivity(SelectedCityActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        CityListAdapter cities = (CityListAdapter) list.getAdapter();
        // The city list loads asynchronously, eight cities in all, and only three rows fit on the
        // screen.
        waitUntil(() -> cities.getData().size() == 8);
        TestSupport.assertRowsShown(list, 3);
        assertEquals("北京市", cities.getItem(0).city_name);
        // the side bar's S: the first city under S, after the header
        assertEquals(5, cities.getLetterPosition('S'));
        assertEquals(-1, cities.getLetterPosition('Z'));

        EditText input = picker.findViewById(R.id.et_input_search);
        input.setText("州");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The filter runs synchronously on the loaded cities, so no wait is needed before counting
        // the two matches.
        assertEquals(2, cities.getData().size());
        assertEquals("广州市", cities.getItem(0).city_name);

        // Tapping a city first asks for confirmation. The pick is stored and the screen finishes
        // only after the confirm button.
        HomeScreensTest.clickItem(cities, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("广州市", WrapperApplication.getDefaultMmkv().decodeString("selected_address_name"));
        assertEquals("440100", WrapperApplication.getDefaultMmkv().decodeString("selected_address_code"));
        // The picker returns result code 20 and records the picked city's code in the visited-city
        // history.
        assertEquals(20, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertTrue(WrapperApplication.getDefaultMmkv().decodeString("history_access_city").contains("440100"));
    }

    @Test
    public void advertiserMembershipShowsThePlansAndThePickedOnesPrice() {
        // The payment password is set for the member's user id before login, so the password
        // dialogs below accept 123456.
        TestSupport.setPaymentPassword("10001", "123456");
        TestSupport.login("13800000001", "123456");
        AdvertiserMemberActivity member = Robolectric.buildActivity(AdvertiserMemberActivity.class,
                AdvertiserMemberActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Both the plans and the pay types load separately, and the price line is complete only
        // once both are there.
        waitUntil(() -> member.advertiserAdapter.getData().size() == 3 && member.payTypeAdapter.getData().size() > 0);
        // the membership's name and, for a user who never bought it, its expiry line
        assertEquals("广告主", member.tvISggs.getText().toString());
        assertEquals("未开通", member.tvExpireTimeTxt.getText().toString());
        // the first plan is picked at first; the pay button shows the method and its price
        assertEquals("1", member.advertiserAdapter.getSelectedMealTime());
        // The pay button's text ends with the picked plan's price, here the first plan's, then
        // follows the plan picked at index 2.
        assertTrue(member.tvadPay.getText().toString().endsWith("￥30.00"));
        HomeScreensTest.clickItem(member.advertiserAdapter, 2);
        assertEquals(member.advertiserAdapter.getItem(2).set_meal_time, member.advertiserAdapter.getSelectedMealTime());
        assertTrue(member.tvadPay.getText().toString().endsWith("￥" + member.advertiserAdapter.getItem(2).set_meal_price));

        // paid by bank card: the bank takes the order, the screen says it is paid and to refresh later
        HomeScreensTest.clickItem(member.payTypeAdapter, payType(member, AdvertiserMemberActivity.JOINPAY_TYPE));
        member.findViewById(R.id.tv_ad_pay).performClick();
        waitUntil(() -> TestSupport.shownDialog(R.id.tv_new_card_pay) != null);
        RecyclerView cards = TestSupport.shownDialog(R.id.tv_new_card_pay).findViewById(R.id.mRecyclerView);
        waitUntil(() -> cards.findViewHolderForAdapterPosition(0) != null);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) TestSupport.shownDialog(R.id.etPassword).findViewById(R.id.etPassword)).setText("123456");
        waitUntil(() -> TestSupport.shownDialog(R.id.tv_prompt_title) != null);
        assertEquals("支付成功", ((TextView) TestSupport.shownDialog(R.id.tv_prompt_title).findViewById(R.id.tv_prompt_title)).getText().toString());
        TestSupport.shownDialog(R.id.tv_prompt_title).dismiss();

        // the first plan with chain coins (云币, enough of them), the app's own balance: the billing leaves the order
        // unpaid and the coins where they were
        HomeScreensTest.clickItem(member.advertiserAdapter, 0);
        HomeScreensTest.clickItem(member.payTypeAdapter, payType(member, AdvertiserMemberActivity.BLOCKCHAINPAY_TYPE));
        member.findViewById(R.id.tv_ad_pay).performClick();
        waitUntil(() -> TestSupport.shownDialog(R.id.etPassword) != null);
        ((EditText) TestSupport.shownDialog(R.id.etPassword).findViewById(R.id.etPassword)).setText("123456");
        TestSupport.waitForRequests();
        // Both orders keep status 0, and the coin balance stays at 100.0000, so the coin payment
        // leaves the order unpaid and nothing is taken.
        assertEquals(2, BackendServer.store().table("pay_orders").size());
        BackendServer.store().table("pay_orders").forEach(order -> assertEquals(0, Store.i(order, "status")));
        assertEquals("100.0000", Store.s(BackendServer.store().find("chain_accounts", "user_id", "10001"), "sys_wallet"));
        assertFalse(member.isFinishing());
    }

    /**
     * Returns the adapter position of the given pay type by a linear scan from 0. The type must be
     * in the list, or the scan runs past its end.
     */
    private static int payType(AdvertiserMemberActivity member, String type) {
        int i = 0;
        while (!member.payTypeAdapter.getItem(i).pay_type.equals(type)) {
            i++;
        }
        return i;
    }
}
