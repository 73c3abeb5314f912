/*
 * Binds the red-envelope screen's views from a root view into the fields of a
 * GroupRedEnvelopeActivity and sends clicks on four of those views to its onViewClicked. The
 * binding keeps the target and the four clickable views so that unbind can null the fields and
 * detach the listeners. A second unbind call throws.
 */
package com.example.chaoyun.module.im.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

public class GroupRedEnvelopeActivity_ViewBinding implements Unbinder {
  public GroupRedEnvelopeActivity target;

  /**
   * Clickable views are stored here so unbind can remove their listeners, including for views that
   * have no field in the target.
   */
  public View viewOrdinaryHongbao;

  public View viewPaymentAccount;

  public View viewTitleLeft;

  public View viewInputRedBaoc;

  @UiThread
  public GroupRedEnvelopeActivity_ViewBinding(GroupRedEnvelopeActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupRedEnvelopeActivity_ViewBinding(final GroupRedEnvelopeActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming the field in its message, if the view is missing or not
    // the requested type.
    target.ivPing = Utils.findRequiredViewAsType(source, R.id.iv_ping, "field 'ivPing'", ImageView.class);
    target.etInputRedAmount = Utils.findRequiredViewAsType(source, R.id.et_input_red_amount, "field 'etInputRedAmount'", EditText.class);
    target.tvRedEnvelope = Utils.findRequiredViewAsType(source, R.id.tv_red_envelope, "field 'tvRedEnvelope'", TextView.class);
    // This view is both stored in a field and made clickable, so the description names both for
    // error messages.
    view = Utils.findRequiredView(source, R.id.tv_ordinary_hongbao, "field 'tvOrdinaryHongbao' and method 'onViewClicked'");
    target.tvOrdinaryHongbao = Utils.castView(view, R.id.tv_ordinary_hongbao, "field 'tvOrdinaryHongbao'", TextView.class);
    viewOrdinaryHongbao = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap causes one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method, which must tell the clicks apart by the view it
        // receives, for example by its ID.
        target.onViewClicked(p0);
      }
    });
    target.etInputRedNumber = Utils.findRequiredViewAsType(source, R.id.et_input_red_number, "field 'etInputRedNumber'", EditText.class);
    target.tvGroupAll = Utils.findRequiredViewAsType(source, R.id.tv_group_all, "field 'tvGroupAll'", TextView.class);
    target.etInputRedDes = Utils.findRequiredViewAsType(source, R.id.et_input_red_des, "field 'etInputRedDes'", EditText.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvMax = Utils.findRequiredViewAsType(source, R.id.tv_max_max, "field 'tvMax'", TextView.class);
    target.tvRedTitle = Utils.findRequiredViewAsType(source, R.id.tv_red_title, "field 'tvRedTitle'", TextView.class);
    target.tv_danwei = Utils.findRequiredViewAsType(source, R.id.tv_danwei, "field 'tv_danwei'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_payment_account, "field 'll_payment_account' and method 'onViewClicked'");
    target.ll_payment_account = Utils.castView(view, R.id.ll_payment_account, "field 'll_payment_account'", LinearLayout.class);
    viewPaymentAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_payment_account = Utils.findRequiredViewAsType(source, R.id.tv_payment_account, "field 'tv_payment_account'", TextView.class);
    // The title's left view has no field in the target and is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_title_left, "method 'onViewClicked'");
    viewTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_input_red_baoc, "method 'onViewClicked'");
    viewInputRedBaoc = view;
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
    GroupRedEnvelopeActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPing = null;
    target.etInputRedAmount = null;
    target.tvRedEnvelope = null;
    target.tvOrdinaryHongbao = null;
    target.etInputRedNumber = null;
    target.tvGroupAll = null;
    target.etInputRedDes = null;
    target.ivType = null;
    target.tvPayMoney = null;
    target.tvMax = null;
    target.tvRedTitle = null;
    target.tv_danwei = null;
    target.ll_payment_account = null;
    target.tv_payment_account = null;

    // Removing the listeners drops their references to the target, so the views no longer hold the
    // activity.
    viewOrdinaryHongbao.setOnClickListener(null);
    viewOrdinaryHongbao = null;
    viewPaymentAccount.setOnClickListener(null);
    viewPaymentAccount = null;
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewInputRedBaoc.setOnClickListener(null);
    viewInputRedBaoc = null;
  }
}
