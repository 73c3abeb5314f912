/*
 * Drives WrapperMvpActivity and WrapperStatusActivity through Robolectric with small subclasses
 * that record their callbacks in public fields. The first test checks the setup order: presenter
 * and bound views, then initView with the title bar, then loadData. It also checks the title bar's
 * placement and text, the no-title variant, and that destroy detaches the presenter. The second
 * test walks WrapperStatusActivity's status view through the keys loading, no_network and content,
 * using the retry button and showContentView.
 */
package com.valrabex.wrapper.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.base.fragment.DataPresenter;
import app.net.request.ApiResult;
import butterknife.BindView;
import me.winds.widget.usage.TitleView;

@RunWith(RobolectricTestRunner.class)
public class WrapperMvpActivityTest {

    /**
     * Both screen types use DataPresenter as the type argument, and the base creates the presenter
     * from it.
     */
    public static class Screen extends WrapperMvpActivity<DataPresenter> {
        @BindView(R.id.tv_tip)
        public TextView tip;
        /**
         * Each callback appends one entry as it runs, and the list is compared as a single string,
         * so any extra, missing or reordered call fails.
         */
        public List<String> calls = new ArrayList<>();
        public TitleView givenTitle;

        @Override
        public int getViewLayout() {
            return R.layout.common_empty;
        }

        @Override
        public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
            givenTitle = titleView;
            // The presenter exists and the layout is bound before initView.
            calls.add("initView:" + (presenter != null) + ":" + (tip != null));
        }

        @Override
        public void loadData(Bundle savedInstanceState, Intent intent) {
            calls.add("loadData");
        }

        @Override
        public void showContentView(String url, BaseVo vo) {
        }
    }

    /**
     * Overrides only isUseTitle, so initView receives null and no title views are inflated, while
     * the content layout is still bound.
     */
    public static class NoTitleScreen extends Screen {
        @Override
        public boolean isUseTitle() {
            return false;
        }
    }

    public static class StatusScreen extends WrapperStatusActivity<DataPresenter> {
        public int loads;

        @Override
        public int getViewLayout() {
            return R.layout.common_empty;
        }

        @Override
        public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
            super.initView(savedInstanceState, titleView, intent);
        }

        @Override
        public void loadData(Bundle savedInstanceState, Intent intent) {
            // Counts loadData calls: 1 after setup, 2 after the retry tap.
            loads++;
        }
    }

    @Test
    public void buildsTitleAndContentThenInitViewThenLoadData() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        // "true:true" means the presenter was non-null and tip was already bound when initView
        // ran.
        assertEquals("[initView:true:true, loadData]", screen.calls.toString());
        // The presenter is made from the type argument and has the screen as its view.
        assertSame(DataPresenter.class, screen.presenter.getClass());
        assertSame(screen, screen.presenter.getView());
        // The title bar sits above the content and is handed to initView.
        assertNotNull(screen.givenTitle);
        assertSame(screen.titleView, screen.givenTitle);
        screen.titleView.setTitle("Wallet");
        assertEquals("Wallet", ((TextView) screen.findViewById(R.id.tv_title_center)).getText().toString());
        assertTrue(screen.titleView.getTop() <= screen.tip.getTop());
        screen.titleView.setViewText(R.id.tv_title_right, "Detail");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_title_right).getVisibility());
        // at the bar's right end (no icon there), not over the back arrow
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A right edge equal to the bar's width means the right text ends flush with the bar's
        // end.
        assertEquals(screen.titleView.getWidth(), screen.findViewById(R.id.tv_title_right).getRight());

        NoTitleScreen plain = Robolectric.buildActivity(NoTitleScreen.class).setup().get();
        assertNull(plain.givenTitle);
        assertNull(plain.findViewById(R.id.tv_title_center));
        assertNotNull(plain.tip);

        // Destroying detaches the presenter, so late answers reach no view.
        DataPresenter presenter = screen.presenter;
        // The presenter reference is taken before destroy so its view can still be checked
        // afterwards.
        controller.destroy();
        assertNull(presenter.getView());
    }

    @Test
    public void statusScreenShowsLoadingThenRetryOnNoNetworkThenContent() {
        StatusScreen screen = Robolectric.buildActivity(StatusScreen.class).setup().get();
        assertEquals(1, screen.loads);
        assertEquals("loading", screen.getStatusHelper().statusView.getCurrentKey());

        // No network while loading: an error view whose retry loads again.
        screen.onError(new ApiResult(ApiResult.CODE_NO_NETWORK, "api/x.html"));
        assertEquals("no_network", screen.getStatusHelper().statusView.getCurrentKey());
        View retry = screen.findViewById(R.id.btn_retry);
        assertNotNull(retry);
        // The retry tap both calls loadData again and switches the status view back to loading.
        retry.performClick();
        assertEquals(2, screen.loads);
        assertEquals("loading", screen.getStatusHelper().statusView.getCurrentKey());

        // An answer with no request pending shows the content; a later error leaves it.
        screen.showContentView("api/x.html", null);
        assertEquals("content", screen.getStatusHelper().statusView.getCurrentKey());
        assertNull(screen.findViewById(R.id.btn_retry));
        // Once content is shown, a request failure for the same URL leaves the content in place
        // and does not finish the screen.
        screen.onError(new ApiResult(ApiResult.CODE_REQUEST_FAILED, "api/x.html"));
        assertEquals("content", screen.getStatusHelper().statusView.getCurrentKey());
        assertFalse(screen.isFinishing());
    }
}
