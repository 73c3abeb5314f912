/*
 * Drives the found tab inside a bare SupportActivity host against the backend that TestSupport
 * starts, logged in as a member. setUp adds the FoundFragmentV2 and waits until its three page
 * fragments exist; every test reads those pages through the fragment's fields, never through the
 * pager's UI. The private helpers work on view trees: texts flattens a list into its visible
 * strings, find locates a view by its text, click climbs from that view to the row the
 * RecyclerView owns, and waitForStart drains the host's started intents until one for the wanted
 * screen appears.
 */
package com.example.chaoyun.module.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.example.chaoyun.LoginActivity;
import com.example.chaoyun.TestSupport;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.module.found.ui.FocusFragment;
import com.example.chaoyun.module.found.ui.NearClassificationFragment;
import com.example.chaoyun.module.found.ui.NearFragmentV2;
import com.example.chaoyun.module.found.ui.RecommendedFragmentV2;
import com.example.chaoyun.module.webview.ui.WebViewActivity;
import com.tencent.qcloud.tim.uikit.modules.vo.WebParameterVo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The found tab (MainActivity's tab 2): the platforms it lists and how one opens. */
@RunWith(RobolectricTestRunner.class)
public class FoundFragmentV2Test {

    /** The tab's host, as MainActivity holds it. */
    public static class Host extends SupportActivity {
    }

    /**
     * Built fresh in every setUp and shared by the tests and by waitForStart, which reads this
     * activity's started intents.
     */
    private Host host;
    private FoundFragmentV2 found;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        TestSupport.login("13800000001", "123456");
        // Robolectric builds only activities the package manager knows, and this nested test class
        // is in no manifest, so it is registered first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName(RuntimeEnvironment.getApplication(), Host.class));
        host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the wait, but
        // its pages arrive later.
        found = FoundFragmentV2.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, found).commitNow();
        // The page fragments are filled in asynchronously after the tab's data loads; waiting for
        // exactly three keeps every test's get(0) to get(2) in range.
        TestSupport.waitUntil(() -> found.fragments.size() == 3);
    }

    @After
    public void settle() {
        TestSupport.settle();
    }

    @Test
    public void listsTheRecommendedPlatformsByCategory() {
        // recommended, followed and (nearby switched on) nearby by category
        assertEquals(3, found.titles.length);
        assertTrue(found.fragments.get(2) instanceof NearClassificationFragment);
        RecommendedFragmentV2 recommended = (RecommendedFragmentV2) found.fragments.get(0);
        // The rows load over the network, so the test waits for the last expected name before
        // comparing the whole flattened list.
        TestSupport.waitUntil(() -> texts(recommended.mRecyclerView).contains("优选商城"));
        // a category row per category with platforms, its platforms under it
        assertEquals(List.of("美食", "深圳美食汇", "广州早茶", "生活服务", "福田生活服务", "南山健身", "购物", "优选商城"),
                texts(recommended.mRecyclerView));
    }

    @Test
    public void aPlatformOpensInTheWebViewOnlyWhenItTakesMembers() {
        // Each test waits for the rows again, because setUp only guarantees the page fragments and
        // not their loaded data.
        RecommendedFragmentV2 recommended = (RecommendedFragmentV2) found.fragments.get(0);
        TestSupport.waitUntil(() -> texts(recommended.mRecyclerView).contains("优选商城"));

        click(recommended.mRecyclerView, "深圳美食汇");
        Intent web = waitForStart(WebViewActivity.class);
        WebParameterVo page = (WebParameterVo) web.getSerializableExtra("webParameterVo");
        // BackendServer.start with the default port returns the already running server here, and
        // its host() is the base the platform's relative URL is joined to.
        assertEquals(BackendServer.start(BackendServer.DEFAULT_PORT).host() + "mobile/platform/P2001.html", page.loadUrl);
        assertEquals("P2001", page.platform_num);
        assertTrue(web.getBooleanExtra("isShowForwardAndBack", false));

        // a platform not open for joining only says so
        int toasts = ShadowToast.shownToastCount();
        click(recommended.mRecyclerView, "南山健身");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("该平台暂未开放加入", ShadowToast.getTextOfLatestToast());

        // a CPS shop gets the member's token on its URL; a guest is sent to log in first
        click(recommended.mRecyclerView, "优选商城");
        WebParameterVo shop = (WebParameterVo) waitForStart(WebViewActivity.class).getSerializableExtra("webParameterVo");
        // The token is read from the first row of platform_tokens, so the test relies on that
        // table holding a single token for this member after the shop opens.
        String token = BackendServer.store().table("platform_tokens").get(0).get("token").getAsString();
        assertTrue(shop.loadUrl, shop.loadUrl.endsWith("mobile/platform/P2003.html?token=" + token));
        // Clearing the member makes the same row take the guest branch, which opens the login
        // screen instead of the web view.
        WrapperApplication.setMember(null);
        click(recommended.mRecyclerView, "优选商城");
        assertEquals(LoginActivity.class.getName(), waitForStart(LoginActivity.class).getComponent().getClassName());
    }

    @Test
    public void theFollowedPageListsWhatTheMemberFollows() {
        // Selecting page 1 makes the pager create and show the followed page, whose adapter is
        // null until then.
        found.mViewPager.setCurrentItem(1);
        FocusFragment followed = (FocusFragment) found.fragments.get(1);
        TestSupport.waitUntil(() -> followed.adapter != null && followed.adapter.getData().size() > 0);
        assertEquals(1, followed.adapter.getData().size());
        assertEquals("P2002", followed.adapter.getItem(0).platform_num);
    }

    @Test
    public void theNearbyPageListsPlatformsNearestFirstAroundTheLocation() {
        // Granted before the tab is tapped, so the nearby page can start locating without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // its tab tapped on the first page
        find(found.mIndicator, "附近").performClick();
        NearClassificationFragment near = (NearClassificationFragment) found.fragments.get(2);
        // the location (the stand-in's fix, or the one kept) adds the city's tab after "all"
        TestSupport.waitUntil(() -> {
            // Advancing the main looper a second at a time runs the delayed location start, which
            // a plain wait would never reach.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return near.pageFragments != null && near.platformCates.size() == 5;
        });
        // Index 1 is the city tab the location adds right after the "all" tab at index 0.
        assertEquals("深圳市", near.platformCates.get(1).type_name);
        NearFragmentV2 all = (NearFragmentV2) near.pageFragments.get(0);
        TestSupport.waitUntil(() -> all.nearAdapter != null && all.nearAdapter.getData().size() > 0);
        assertEquals("P2001", all.nearAdapter.getItem(0).platform_num);
        // The nearest platform comes first with its distance already formatted, so the list is
        // sorted by distance.
        assertEquals("410m", all.nearAdapter.getItem(0).distance);
        assertEquals("P2005", all.nearAdapter.getItem(all.nearAdapter.getData().size() - 1).platform_num);
    }

    /**
     * Intents for other screens started in the meantime are consumed and dropped. For example,
     * with a login intent queued before a web view intent, asking for WebViewActivity discards the
     * login intent and returns the second one. The single-slot array carries the result out of the
     * lambda.
     */
    private Intent waitForStart(Class<?> screen) {
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
                next = shadowOf(host).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        });
        assertNotNull(started[0]);
        return started[0];
    }

    /** The texts shown in the list (rows and the cells inside them), in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the list cell that shows the text. */
    private static void click(View view, String text) {
        View cell = find(view, text);
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    /**
     * Performs a depth-first search in child order and returns the first TextView whose text
     * equals the argument, visible or not. It returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
