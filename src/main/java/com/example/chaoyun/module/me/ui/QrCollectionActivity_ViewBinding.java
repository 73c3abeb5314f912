/*
 * Wires QrCollectionActivity's views. The constructor looks up each bound view in the source, by
 * default the window's decor view, casts it to the field type and assigns it. It also attaches a
 * debounced click listener on the title icon that calls onViewClicked. unbind reverses this by
 * clearing every field and the listener, and it can succeed only once.
 */
package com.example.chaoyun.module.me.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;
import com.joooonho.SelectableRoundedImageView;

import me.winds.widget.autolayout.BaseRelativeLayout;
import me.winds.widget.autolayout.BaseTextView;

/**
 * Provides unbinding capabilities for <code>activity_qr_collection.xml</code>.
 *
 * @see QrCollectionActivity
 */
public class QrCollectionActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already cleared.
     */
    public QrCollectionActivity target;

    /**
     * Kept separately so unbind can still remove the click listener after the activity's fields
     * are cleared.
     */
    public View titleRightView;

    @UiThread
    public QrCollectionActivity_ViewBinding(QrCollectionActivity target) {
        // Searches the whole window, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QrCollectionActivity_ViewBinding(final QrCollectionActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when an id is missing, and the quoted text names the
        // field, and method if any, in that error.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", BaseRelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
        target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
        titleRightView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one tap leads to one permission
        // check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
        target.etInputMgcName = Utils.findRequiredViewAsType(source, R.id.et_input_mgc_name, "field 'etInputMgcName'", TextView.class);
        target.ivMgcImg = Utils.findRequiredViewAsType(source, R.id.iv_mgc_img, "field 'ivMgcImg'", SelectableRoundedImageView.class);
        target.llQr = Utils.findRequiredViewAsType(source, R.id.ll_qr, "field 'llQr'", BaseRelativeLayout.class);
        target.tv_save_qr = Utils.findRequiredViewAsType(source, R.id.tv_save_qr, "field 'tv_save_qr'", TextView.class);
        target.tv_wallet_name = Utils.findRequiredViewAsType(source, R.id.tv_wallet_name, "field 'tv_wallet_name'", BaseTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QrCollectionActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.statusBarView = null;
        target.rl_title = null;
        target.ivTitleRight = null;
        target.ivQr = null;
        target.etInputMgcName = null;
        target.ivMgcImg = null;
        target.llQr = null;
        target.tv_save_qr = null;
        target.tv_wallet_name = null;

        titleRightView.setOnClickListener(null);
        titleRightView = null;
    }
}
