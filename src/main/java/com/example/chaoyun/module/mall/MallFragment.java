/*
 * Shows the mall tab as an MVP fragment on CommonPresenter that inflates fragment_mall and loads
 * no data. Its only behavior is setting up the status bar through ImmersionBar, using the
 * statusBarView placeholder.
 */
package com.example.chaoyun.module.mall;

import app.base.fragment.BaseMvpFragment;
import com.gyf.immersionbar.ImmersionBar;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;

public class MallFragment extends BaseMvpFragment<CommonPresenter> {
    /**
     * ButterKnife binds this view from the layout, and ImmersionBar sizes it to the status bar
     * height so content starts below it.
     */
    @BindView(R.id.status_bar_view)
    public View statusBarView;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    /**
     * Left empty because the fragment asks the presenter for nothing, so showContentView never
     * gets results to display.
     */
    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Re-applied each time the fragment becomes visible, not only once in initView2, so the
        // status bar setup is restored whenever this fragment is shown again.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(false)
                .init();
    }
}
