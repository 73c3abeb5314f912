/*
 * Binds SingleChatRedEnvelopeActivity's view fields and sends clicks on four of its views to
 * target.onViewClicked. The constructor finds each view by id in a source tree and assigns it to
 * the activity's field. The four clickable views are also kept in this binding's own fields so
 * that unbind can detach their listeners. unbind nulls every field it set and may run only once.
 */
package com.example.chaoyun.module.im.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

import me.winds.widget.autolayout.BaseTextView;

/**
 * The four View fields keep the clickable views so unbind can remove their listeners after the
 * target fields are cleared.
 */
public class SingleChatRedEnvelopeActivity_ViewBinding implements Unbinder {
  public SingleChatRedEnvelopeActivity target;

  public View etInputAmountView;

  public View etInputDesView;

  public View tvInputRedBaocView;

  public View llPaymentAccountView;

  @UiThread
  public SingleChatRedEnvelopeActivity_ViewBinding(SingleChatRedEnvelopeActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleChatRedEnvelopeActivity_ViewBinding(final SingleChatRedEnvelopeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string only goes into that
    // error message.
    view = Utils.findRequiredView(source, R.id.et_input_amount, "field 'etInputAmount' and method 'onViewClicked'");
    target.etInputAmount = Utils.castView(view, R.id.et_input_amount, "field 'etInputAmount'", EditText.class);
    etInputAmountView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has run
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_input_des, "field 'etInputDes' and method 'onViewClicked'");
    target.etInputDes = Utils.castView(view, R.id.et_input_des, "field 'etInputDes'", EditText.class);
    etInputDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvAllAmount = Utils.findRequiredViewAsType(source, R.id.tv_all_amount, "field 'tvAllAmount'", TextView.class);
    // The id tv_max_max fills the field tvMax.
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max_max, "field 'tvMax'", TextView.class);
    target.tvAmountDe = Utils.findRequiredViewAsType(source, R.id.tv_amount_de, "field 'tvAmountDe'", TextView.class);
    target.tvYuan = Utils.findRequiredViewAsType(source, R.id.tv_yuan, "field 'tvYuan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_input_red_baoc, "field 'tvInputRedBaoc' and method 'onViewClicked'");
    target.tvInputRedBaoc = Utils.castView(view, R.id.tv_input_red_baoc, "field 'tvInputRedBaoc'", BaseTextView.class);
    tvInputRedBaocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_payment_account, "field 'll_payment_account' and method 'onViewClicked'");
    target.ll_payment_account = Utils.castView(view, R.id.ll_payment_account, "field 'll_payment_account'", LinearLayout.class);
    llPaymentAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClicked(p1);
      }
    });
    target.tv_payment_account = Utils.findRequiredViewAsType(source, R.id.tv_payment_account, "field 'tv_payment_account'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleChatRedEnvelopeActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before its fields, so the instance counts as unbound even partway through.
    this.target = null;

    target.etInputAmount = null;
    target.etInputDes = null;
    target.tvUnit = null;
    target.tvAllAmount = null;
    target.tvMax = null;
    target.tvAmountDe = null;
    target.tvYuan = null;
    target.tvInputRedBaoc = null;
    target.ll_payment_account = null;
    target.tv_payment_account = null;

    // The anonymous listeners capture target, so removing them stops the views from holding onto
    // the activity.
    etInputAmountView.setOnClickListener(null);
    etInputAmountView = null;
    etInputDesView.setOnClickListener(null);
    etInputDesView = null;
    tvInputRedBaocView.setOnClickListener(null);
    tvInputRedBaocView = null;
    llPaymentAccountView.setOnClickListener(null);
    llPaymentAccountView = null;
  }
}
