/*
 * Loads fragments into a real activity and checks several things about BaseMvpFragment: the order
 * of its hooks, lazy init only on the first show, that the presenter already has the page as its
 * view when loadData runs, and that createEmptyView fills the tip. A second test checks that
 * BaseListFragment shows a visible ProgressBar again after its view is rebuilt by detach and
 * attach.
 */
package app.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Each hook records its name so the order can be asserted as one string.
     */
    public static class Page extends BaseMvpFragment<DataPresenter> {
        public List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.common_empty;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            calls.add("initView");
        }

        @Override
        public void initView2(Bundle savedInstanceState) {
            calls.add("initView2");
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        public void loadData(Bundle savedInstanceState) {
            // Records whether the presenter was already attached to this page when loadData ran.
            calls.add("loadData:" + (presenter.getView() == this));
        }

        @Override
        public void onLazyInitView(@Nullable Bundle savedInstanceState) {
            calls.add("lazy");
        }

        @Override
        public void onSupportVisible() {
            calls.add("visible");
        }

        @Override
        public void showContentView(String url, BaseVo vo) {
        }
    }

    @Test
    public void hooksRunInOrderAndLazyInitOnlyOnFirstShow() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Page page = new Page();
        activity.loadRootFragment(android.R.id.content, page, false, false);
        // Runs the pending load now, so the page's whole creation has happened before the
        // assertions.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(activity, page.mActivity);
        // View hooks come first, then data hooks; lazy init and visibility come only after
        // loadData.
        assertEquals("[initView, initView2, initData, loadData:true, lazy, visible]", page.calls.toString());

        page.calls.clear();
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        // Hiding and showing again calls onSupportVisible only, because onLazyInitView runs once.
        assertEquals("[visible]", page.calls.toString());

        // An empty view made for a list, filled by its helper.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        View empty = page.createEmptyView(list, -1, "Nothing yet");
        assertEquals("Nothing yet", ((TextView) empty.findViewById(R.id.tv_tip)).getText().toString());
    }

    /**
     * A list page with nothing but a layout, so any loading indicator on it comes from
     * BaseListFragment itself.
     */
    public static class ListPage extends BaseListFragment<DataPresenter> {
        @Override
        public int getLayoutId() {
            return R.layout.common_empty;
        }
    }

    @Test
    public void aListShowsItsLoadingAgainOnARecreatedView() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ListPage page = new ListPage();
        activity.loadRootFragment(android.R.id.content, page, false, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(showsLoading(page.getView()));

        // the view goes (as a page left in a pager) and comes back: its load shows over the new one
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        // Detach destroyed the old view and attach builds a new one, so getView() below returns
        // the rebuilt view.
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertTrue(showsLoading(page.getView()));
    }

    /**
     * Depth-first search that answers true only for a ProgressBar reached through visible
     * ancestors; a view that is not visible stops the search of its whole subtree.
     */
    private static boolean showsLoading(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsLoading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
