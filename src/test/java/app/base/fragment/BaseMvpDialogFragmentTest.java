/*
 * Shows a BaseMvpDialogFragment subclass from a real activity. It checks that views are bound
 * before initView, that the hooks run in order with the presenter attached, that a theme set
 * through setStyle before show is kept, and that dismissing detaches the presenter from its view.
 */
package app.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.valrabex.wrapper.R;
import com.valrabex.wrapper.core.model.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpDialogFragmentTest {

    public static class Sheet extends BaseMvpDialogFragment<DataPresenter> {
        /**
         * ButterKnife binds this field, and initView records whether the binding happened before
         * it ran.
         */
        @BindView(R.id.tv_tip)
        public TextView tip;
        public List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.common_empty;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
            calls.add("initView:" + (tip != null));
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        public void loadData(Bundle savedInstanceState) {
            calls.add("loadData:" + (presenter.getView() == this));
        }

        @Override
        public void showContentView(String url, BaseVo vo) {
        }
    }

    @Test
    public void bindsThenRunsHooksInOrderAndKeepsCallerTheme() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        Sheet sheet = new Sheet();
        // Set before show, so the theme assertion below shows that the base class did not
        // overwrite the caller's choice.
        sheet.setStyle(Sheet.STYLE_NO_TITLE, R.style.BottomDialogTheme);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling runs the posted dialog work, so the dialog is showing when it is checked.
        ShadowLooper.idleMainLooper();

        assertEquals("[initView:true, initData, loadData:true]", sheet.calls.toString());
        assertEquals(R.style.BottomDialogTheme, sheet.getTheme());
        assertTrue(sheet.getDialog().isShowing());

        // Destroyed with the dialog: the presenter no longer has it as view.
        DataPresenter presenter = sheet.presenter;
        // The presenter was kept before dismissing, so it can still be checked after the sheet is
        // gone.
        sheet.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The view reference is cleared once the fragment is destroyed.
        assertNull(presenter.getView());
    }
}
