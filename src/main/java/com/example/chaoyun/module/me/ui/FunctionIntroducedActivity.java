/*
 * Shows a fixed list of TextData items in a RecyclerView inside a pull-to-refresh layout, and
 * tapping any item opens UpdateContentActivity. The list is set once in initView, and pulling to
 * refresh only ends the refresh indicator and calls refreshData.
 */
package com.example.chaoyun.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.me.adapter.FunctionIntroducedAdapter;

import me.winds.widget.cluster.refresh.NestedRefreshLayout;
import me.winds.widget.usage.TitleView;

public class FunctionIntroducedActivity extends WrapperMvpActivity<CommonPresenter> implements NestedRefreshLayout.OnRefreshListener {

    @BindView(R.id.mNestedRefreshLayout)
    public NestedRefreshLayout mNestedRefreshLayout;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;


    /**
     * Created in initView, which also attaches it to the RecyclerView before any data is set.
     */
    public FunctionIntroducedAdapter adapter;

    @Override
    public int getViewLayout() {
        return R.layout.common_refresh;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FunctionIntroducedActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView mTitleView, Intent mIntent) {
        mTitleView.setTitle(getString(R.string.s_function_introduced));
        mNestedRefreshLayout.setOnRefreshListener(this);
        adapter = new FunctionIntroducedAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);

        // Sets the list once here; neither refresh nor any server response replaces it.
        adapter.setNewInstance(TextData.getTextData(5));

        // Ignores the position, so every row opens the same screen.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                startActivity(UpdateContentActivity.newIntent(mActivity));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Ends the indicator before refreshData runs, so the spinner stops at once rather than
        // waiting for any data.
        mNestedRefreshLayout.finishRefresh();
        refreshData();
    }

    private void refreshData() {

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent mIntent) {

    }


    /**
     * No request is posted from this class, and this handler leaves the list unchanged for any
     * response.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    private void onDataLoaded(BaseVo vo) {

    }

}
