/*
 * Shows a BaseDialog subclass under Robolectric and checks its whole path. The layout from
 * getLayoutRes is inflated, help fills it through a ViewHelper2, the helper callback runs, and
 * setDialogParams sizes and places the window. A click dismisses the dialog, and a second show
 * reuses the same dialog without calling help again.
 */
package app.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrabex.wrapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lib.core.base.ui.adapter.ViewHelper2;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void showInflatesLayoutBindsHelperOnceAndSizesWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Every override appends to calls, so the last assertion checks both the order of the
        // hooks and how often each ran.
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            public int getLayoutRes() {
                return R.layout.common_empty;
            }

            @Override
            public void help(ViewHelper2 helper) {
                calls.add("help");
                helper.setText(R.id.tv_tip, "Delete?");
                // One listener covers two ids, and the recorded label tells which view fired.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calls.add("click:" + (v.getId() == R.id.tv_tip ? "tip" : "flag"));
                        dismiss();
                    }
                }, R.id.iv_flag, R.id.tv_tip);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // Width 300 pixels, content height, anchored at the bottom; the test reads these
                // back from the window's attributes.
                setDialogParams(dialog, 300, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
        };
        // Only whether the shown dialog is non-null is recorded, which keeps the expected string
        // fixed.
        dialog.setHelperCallback((shown, helper) -> calls.add("callback:" + (shown != null)));

        assertSame(dialog, dialog.show());
        assertTrue(dialog.isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Delete?", ((TextView) shown.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(300, shown.getWindow().getAttributes().width);
        assertEquals(Gravity.BOTTOM, shown.getWindow().getAttributes().gravity);

        shown.findViewById(R.id.tv_tip).performClick();
        // The click went through the listener, whose dismiss closed the dialog.
        assertFalse(dialog.isShowing());

        // Shown again: the same dialog, not filled a second time.
        dialog.show();
        assertSame(shown, ShadowDialog.getLatestDialog());
        // help and the callback each ran once across both shows, and only the tip's click was
        // recorded.
        assertEquals("[help, callback:true, click:tip]", calls.toString());
    }
}
