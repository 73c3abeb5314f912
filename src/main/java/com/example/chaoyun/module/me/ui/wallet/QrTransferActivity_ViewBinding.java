/*
 * Wires QrTransferActivity to its layout. The constructor looks up each view by id under the
 * source view, casts it and stores it in the activity's fields, and attaches click listeners that
 * forward to target.onViewClicked. unbind reverses this by nulling those fields and detaching the
 * listeners, and may run only once per binding.
 */
package com.example.chaoyun.module.me.ui.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

public class QrTransferActivity_ViewBinding implements Unbinder {
  public QrTransferActivity target;

  /**
   * Kept only so unbind can detach their listeners; transfersView has no matching field on the
   * target.
   */
  public View ivConDelChangeView;

  public View addTransferInstructionsView;

  public View transfersView;

  @UiThread
  public QrTransferActivity_ViewBinding(QrTransferActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrTransferActivity_ViewBinding(final QrTransferActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.iv_mgc_img = Utils.findRequiredViewAsType(source, R.id.iv_mgc_img, "field 'iv_mgc_img'", ImageView.class);
    target.et_input_mgc_name = Utils.findRequiredViewAsType(source, R.id.et_input_mgc_name, "field 'et_input_mgc_name'", TextView.class);
    target.et_input_transfer_amounts = Utils.findRequiredViewAsType(source, R.id.et_input_transfer_amounts, "field 'et_input_transfer_amounts'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_con_del_change, "field 'iv_con_del_change' and method 'onViewClicked'");
    target.iv_con_del_change = Utils.castView(view, R.id.iv_con_del_change, "field 'iv_con_del_change'", ImageView.class);
    ivConDelChangeView = view;
    // DebouncingOnClickListener ignores taps that arrive too soon after the previous one, and all
    // three listeners call the same onViewClicked with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_instructions = Utils.findRequiredViewAsType(source, R.id.tv_instructions, "field 'tv_instructions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_transfer_instructions, "field 'add_transfer_instructions' and method 'onViewClicked'");
    target.add_transfer_instructions = Utils.castView(view, R.id.add_transfer_instructions, "field 'add_transfer_instructions'", TextView.class);
    addTransferInstructionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_transfer_symbol = Utils.findRequiredViewAsType(source, R.id.tv_transfer_symbol, "field 'tv_transfer_symbol'", TextView.class);
    // tv_transfers is bound only for its click; no field on the target receives it.
    view = Utils.findRequiredView(source, R.id.tv_transfers, "method 'onViewClicked'");
    transfersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrTransferActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    target.iv_mgc_img = null;
    target.et_input_mgc_name = null;
    target.et_input_transfer_amounts = null;
    target.iv_con_del_change = null;
    target.tv_instructions = null;
    target.add_transfer_instructions = null;
    target.tv_transfer_symbol = null;

    // Listeners are removed before the views are dropped, because each anonymous listener holds
    // the activity through the captured target.
    ivConDelChangeView.setOnClickListener(null);
    ivConDelChangeView = null;
    addTransferInstructionsView.setOnClickListener(null);
    addTransferInstructionsView = null;
    transfersView.setOnClickListener(null);
    transfersView = null;
  }
}
