/*
 * Connects LianMaiDialog's view fields to the views in a layout and sends clicks to its
 * onViewClicked. The constructor finds each required view by id and casts it into the target's
 * field. For six clickable views it also installs a debouncing listener and keeps the view in its
 * own field. unbind later nulls the target's fields, removes those listeners and clears its
 * references. Build once, then unbind once: a second unbind throws.
 */
package com.example.chaoyun.module.live.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

public class LianMaiDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private LianMaiDialog target;

  /**
   * Views kept only so unbind can remove their click listeners; tv_cancel and ll_search_yao_qian
   * have no field on the target.
   */
  private View ivDelInputSearchView;
  private View tvCancelView;
  private View etInputSearchView;
  private View ivLmImgView;
  private View tvLmCanerView;
  private View llSearchYaoQianView;

  @UiThread
  public LianMaiDialog_ViewBinding(LianMaiDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source, and the description string names
    // the field and method in the error.
    view = Utils.findRequiredView(source, R.id.iv_del_input_search, "field 'ivDelInputSearch' and method 'onViewClicked'");
    target.ivDelInputSearch = Utils.castView(view, R.id.iv_del_input_search, "field 'ivDelInputSearch'", ImageView.class);
    ivDelInputSearchView = view;
    // DebouncingOnClickListener drops a click that comes right after another, then forwards the
    // view, so all six clickable views share the one onViewClicked handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_input_search, "field 'etInputSearch' and method 'onViewClicked'");
    target.etInputSearch = Utils.castView(view, R.id.et_input_search, "field 'etInputSearch'", EditText.class);
    etInputSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable are found and cast in one step.
    target.mRecyclerView_yao_qin = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_yao_qin, "field 'mRecyclerView_yao_qin'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.search_lian_mai = Utils.findRequiredViewAsType(source, R.id.search_lian_mai, "field 'search_lian_mai'", LinearLayout.class);
    target.ll_lianmai_user = Utils.findRequiredViewAsType(source, R.id.ll_lianmai_user, "field 'll_lianmai_user'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_lm_img, "field 'iv_lm_img' and method 'onViewClicked'");
    target.iv_lm_img = Utils.castView(view, R.id.iv_lm_img, "field 'iv_lm_img'", ImageView.class);
    ivLmImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_lm_name = Utils.findRequiredViewAsType(source, R.id.tv_lm_name, "field 'tv_lm_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_lm_caner, "field 'tv_lm_caner' and method 'onViewClicked'");
    target.tv_lm_caner = Utils.castView(view, R.id.tv_lm_caner, "field 'tv_lm_caner'", TextView.class);
    tvLmCanerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.search_yao_qin = Utils.findRequiredViewAsType(source, R.id.search_yao_qin, "field 'search_yao_qin'", LinearLayout.class);
    target.tv_sheng_qing = Utils.findRequiredViewAsType(source, R.id.tv_sheng_qing, "field 'tv_sheng_qing'", TextView.class);
    // Bound only for its click listener; the target has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_yao_qian, "method 'onViewClicked'");
    llSearchYaoQianView = view;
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
    LianMaiDialog target = this.target;
    // Throws when the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops holding the target.
    this.target = null;

    target.ivDelInputSearch = null;
    target.etInputSearch = null;
    target.mRecyclerView_yao_qin = null;
    target.mRecyclerView = null;
    target.search_lian_mai = null;
    target.ll_lianmai_user = null;
    target.iv_lm_img = null;
    target.tv_lm_name = null;
    target.tv_lm_caner = null;
    target.search_yao_qin = null;
    target.tv_sheng_qing = null;

    // Each listener is removed before its reference is dropped, so these views stop calling into
    // the target after unbind.
    ivDelInputSearchView.setOnClickListener(null);
    ivDelInputSearchView = null;
    etInputSearchView.setOnClickListener(null);
    etInputSearchView = null;
    ivLmImgView.setOnClickListener(null);
    ivLmImgView = null;
    tvLmCanerView.setOnClickListener(null);
    tvLmCanerView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    llSearchYaoQianView.setOnClickListener(null);
    llSearchYaoQianView = null;
  }
}
