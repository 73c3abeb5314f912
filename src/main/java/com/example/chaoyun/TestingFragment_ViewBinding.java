/*
 * Connects TestingFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and routes clicks on tv_ssss, btn_enter and btn_enter2 to
 * onViewClicked through debouncing listeners. It keeps its own references to those three clickable
 * views so that unbind can detach their listeners. The constructor runs on the UI thread before
 * the fragment uses its views, and unbind works once, after which the fragment's view fields are
 * null.
 */
package com.example.chaoyun;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.winds.widget.autolayout.CustomFrameLayout;

public class TestingFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how unbind rejects a second call.
     */
    public TestingFragment target;

    public View tvSsssView;
    public View btnEnterView;
    public View btnEnter2View;

    @UiThread
    public TestingFragment_ViewBinding(final TestingFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, with the description string in its message, when the id is absent or
        // the view has another type, so the layout must contain every one of these ids.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.et_host = Utils.findRequiredViewAsType(source, R.id.et_host, "field 'et_host'", TextView.class);
        target.tv_mark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tv_mark'", TextView.class);
        target.tvHunXiao = Utils.findRequiredViewAsType(source, R.id.tv_hunxiao, "", TextView.class);
        target.et_quanxian = Utils.findRequiredViewAsType(source, R.id.et_quanxian, "field 'et_quanxian'", EditText.class);
        target.time_this = Utils.findRequiredViewAsType(source, R.id.time_this, "field 'time_this'", TextView.class);
        target.mRecyclerView_app_config = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_app_config, "field 'mRecyclerView_app_config'", RecyclerView.class);
        // tv_ssss is both a field and a click source, so the one view found is cast into the field
        // and also given the listener.
        view = Utils.findRequiredView(source, R.id.tv_ssss, "field 'tv_ssss' and method 'onViewClicked'");
        target.tv_ssss = Utils.castView(view, R.id.tv_ssss, "", TextView.class);
        tvSsssView = view;
        // The debouncing listener drops a click that arrives before the earlier one has been
        // processed, so a fast double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ssssss = Utils.findRequiredViewAsType(source, R.id.ssssss, "", CustomFrameLayout.class);
        // btn_enter and btn_enter2 have no fragment field; only this binding keeps them, for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onViewClicked'");
        btnEnterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_enter2, "method 'onViewClicked'");
        btnEnter2View = view;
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
        TestingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so any later unbind throws instead of touching released views.
        this.target = null;

        target.mRecyclerView = null;
        target.et_host = null;
        target.tv_mark = null;
        target.tvHunXiao = null;
        target.et_quanxian = null;
        target.time_this = null;
        target.mRecyclerView_app_config = null;
        target.tv_ssss = null;
        target.ssssss = null;

        // Removing the listeners drops the views' references to the anonymous classes, which hold
        // the fragment.
        tvSsssView.setOnClickListener(null);
        tvSsssView = null;
        btnEnterView.setOnClickListener(null);
        btnEnterView = null;
        btnEnter2View.setOnClickListener(null);
        btnEnter2View = null;
    }
}
