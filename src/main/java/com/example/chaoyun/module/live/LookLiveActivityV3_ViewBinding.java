/*
 * Looks up the views of a LookLiveActivityV3 under one root view. It stores seven of them in the
 * activity's fields and sends clicks on four of them to the activity's onClick through debouncing
 * listeners. The four clicked views are also kept in this object's own fields, because unbind
 * needs them to detach the listeners after the activity's fields are cleared. unbind may run once;
 * a second call throws.
 */
package com.example.chaoyun.module.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.czp.library.ArcProgress;
import com.example.chaoyun.R;

import me.winds.widget.autolayout.AutoFrameLayout;
import me.winds.widget.cluster.refresh.NestedRefreshLayout;

public class LookLiveActivityV3_ViewBinding implements Unbinder {
  public LookLiveActivityV3 target;

  public View recyclerViewClickView;

  public View rewardProView;

  public View closeRightView;

  public View tvSsssView;

  @UiThread
  public LookLiveActivityV3_ViewBinding(LookLiveActivityV3 target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window and
    // the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookLiveActivityV3_ViewBinding(final LookLiveActivityV3 target, View source) {
    this.target = target;

    View view;
    target.mNestedRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mNestedRefreshLayout, "field 'mNestedRefreshLayout'", NestedRefreshLayout.class);
    target.rlLookLive = Utils.findRequiredViewAsType(source, R.id.rl_look_live_sss, "field 'rlLookLive'", DrawerLayout.class);
    // One lookup serves both the field and the click listener; findRequiredView fails with the
    // quoted description when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.mRecyclerView, "field 'mRecyclerView' and method 'onClick'");
    target.mRecyclerView = Utils.castView(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    recyclerViewClickView = view;
    // Every listener forwards to the same target.onClick, which has to tell the views apart by the
    // passed View; the debouncing base filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.flLookLive = Utils.findRequiredViewAsType(source, R.id.fl_look_live, "field 'flLookLive'", AutoFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_reward_pro_live, "field 'rlRewardPro' and method 'onClick'");
    target.rlRewardPro = Utils.castView(view, R.id.rl_reward_pro_live, "field 'rlRewardPro'", RelativeLayout.class);
    rewardProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.arcProgress = Utils.findRequiredViewAsType(source, R.id.myProgress_live, "field 'arcProgress'", ArcProgress.class);
    // This view and tv_ssss are bound for clicks only, so no activity field receives them.
    view = Utils.findRequiredView(source, R.id.ll_close_rlght, "method 'onClick'");
    closeRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ssss, "method 'onClick'");
    tvSsssView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookLiveActivityV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind hit the exception above.
    this.target = null;

    target.mNestedRefreshLayout = null;
    target.rlLookLive = null;
    target.mRecyclerView = null;
    target.llRight = null;
    target.flLookLive = null;
    target.rlRewardPro = null;
    target.arcProgress = null;

    // The anonymous listeners capture target, so removing them stops these views from holding the
    // activity after unbinding.
    recyclerViewClickView.setOnClickListener(null);
    recyclerViewClickView = null;
    rewardProView.setOnClickListener(null);
    rewardProView = null;
    closeRightView.setOnClickListener(null);
    closeRightView = null;
    tvSsssView.setOnClickListener(null);
    tvSsssView = null;
  }
}
