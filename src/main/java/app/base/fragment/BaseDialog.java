/*
 * Builds its Dialog lazily, on the first show, in createDialog. It picks a plain or themed Dialog,
 * inflates the layout, and lets help and then the optional HelperCallback fill it through one
 * ViewHelper2. The subclass's setDialogParams runs last. Later shows reuse the same Dialog, so the
 * filling happens once per instance. Before the first show, dismiss does nothing and isShowing
 * returns false.
 */
package app.base.fragment;

import lib.core.base.ui.adapter.ViewHelper2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from a layout: the subclass names the layout (getLayoutRes), fills it through a
 * ViewHelper2 (help) and sizes the window (setDialogParams). The Dialog is made on the first show
 * and kept, so show/dismiss can be repeated.
 */
public abstract class BaseDialog {

    public Context context;
    /**
     * 0 means no theme: a plain dialog with no title and a transparent window background.
     */
    public int themeResId;
    public Dialog dialog;
    /**
     * Null until the first show; it wraps the inflated content view.
     */
    public ViewHelper2 helper;
    public HelperCallback helperCallback;

    /**
     * A second filler, called after help with the dialog itself.
     */
    public interface HelperCallback {
        void help(Dialog dialog, ViewHelper2 helper);
    }

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public abstract int getLayoutRes();

    public abstract void help(ViewHelper2 helper);

    public abstract void setDialogParams(Dialog dialog);

    /**
     * Must be set before the first show, which is when the content is filled.
     */
    public BaseDialog setHelperCallback(HelperCallback helperCallback) {
        this.helperCallback = helperCallback;
        return this;
    }

    /**
     * Sizes the window (pixels or ViewGroup.LayoutParams.MATCH_PARENT/WRAP_CONTENT) and places it
     * with gravity (e.g. Gravity.CENTER, Gravity.BOTTOM).
     */
    public void setDialogParams(Dialog dialog, int width, int height, int gravity) {
        // A helper for subclasses' setDialogParams(Dialog): it sizes and places the window in one
        // call.
        Window window = dialog.getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
    }

    public BaseDialog show() {
        // Content, callbacks and sizing happen only on this first pass. Changing themeResId or
        // helperCallback afterwards has no effect.
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        Dialog dialog = themeResId == 0 ? new Dialog(context) : new Dialog(context, themeResId);
        if (themeResId == 0) {
            // A window feature must be requested before setContentView, which is why this comes
            // before the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Inflated with no parent, so the root's layout_width and layout_height are not applied;
        // the window size comes from setDialogParams.
        View contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        dialog.setContentView(contentView);
        if (themeResId == 0) {
            // The layout draws its own (often rounded) background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // One helper wraps the content view, so help and HelperCallback work on the same views.
        helper = new ViewHelper2(contentView);
        help(helper);
        if (helperCallback != null) {
            helperCallback.help(dialog, helper);
        }
        // Runs after the content is set, so the window size given here is the one that applies.
        setDialogParams(dialog);
        return dialog;
    }
}
