/*
 * Wires the welcome-settings activity to its layout. It looks up each bound view by ID, casts it
 * to the field's type, and routes clicks on the toggle container, the knob image and the confirm
 * button to onViewClicked. unbind reverses this by clearing the fields and listeners, and it
 * refuses a second call.
 */
package com.example.chaoyun.module.im.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.chaoyun.R;

import me.winds.widget.autolayout.AutoConstraintLayout;

public class SetGroupWelcomeActivity_ViewBinding implements Unbinder {
  public SetGroupWelcomeActivity target;

  public View alGraphicView;

  public View ivGraphicView;

  public View tvOkkView;

  @UiThread
  public SetGroupWelcomeActivity_ViewBinding(SetGroupWelcomeActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetGroupWelcomeActivity_ViewBinding(final SetGroupWelcomeActivity target, View source) {
    this.target = target;

    View view;
    // A missing view ID throws at bind time, and the message names the field and the method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.al_graphic, "field 'alGraphic' and method 'onViewClicked'");
    target.alGraphic = Utils.castView(view, R.id.al_graphic, "field 'alGraphic'", AutoConstraintLayout.class);
    // The clickable views are kept so that unbind can remove their listeners.
    alGraphicView = view;
    // Debounced listeners drop rapid repeat taps, so a double tap on the toggle is not handled as
    // two toggles.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_graphic, "field 'ivGraphic' and method 'onViewClicked'");
    target.ivGraphic = Utils.castView(view, R.id.iv_graphic, "field 'ivGraphic'", ImageView.class);
    ivGraphicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views get fields only, with no click handling.
    target.et_input_welcome = Utils.findRequiredViewAsType(source, R.id.et_input_welcome, "field 'et_input_welcome'", EditText.class);
    target.tv_input_welcome_number = Utils.findRequiredViewAsType(source, R.id.tv_input_welcome_number, "field 'tv_input_welcome_number'", TextView.class);
    target.rl_welcome = Utils.findRequiredViewAsType(source, R.id.rl_welcome, "field 'rl_welcome'", RelativeLayout.class);
    target.ll_example = Utils.findRequiredViewAsType(source, R.id.ll_example, "field 'll_example'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_okk, "field 'tv_okk' and method 'onViewClicked'");
    target.tv_okk = Utils.castView(view, R.id.tv_okk, "field 'tv_okk'", TextView.class);
    tvOkkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetGroupWelcomeActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alGraphic = null;
    target.ivGraphic = null;
    target.et_input_welcome = null;
    target.tv_input_welcome_number = null;
    target.rl_welcome = null;
    target.ll_example = null;
    target.tv_okk = null;

    // Removing the listeners drops each view's reference to the activity held through its
    // anonymous listener.
    alGraphicView.setOnClickListener(null);
    alGraphicView = null;
    ivGraphicView.setOnClickListener(null);
    ivGraphicView = null;
    tvOkkView.setOnClickListener(null);
    tvOkkView = null;
  }
}
