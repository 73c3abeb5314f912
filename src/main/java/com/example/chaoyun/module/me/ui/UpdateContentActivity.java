/*
 * Shows a horizontal list filled from TextData.getTextData(5) in initView, with no network
 * involved. loadData and showContentView are empty, so this screen posts no requests and ignores
 * responses. The title and content text views are bound but never set here.
 */
package com.example.chaoyun.module.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.home.vo.TextData;
import com.example.chaoyun.module.me.adapter.UpdateContentAdapter;

import me.winds.widget.usage.TitleView;

public class UpdateContentActivity extends WrapperMvpActivity<CommonPresenter> {
    @BindView(R.id.tv_up_c_title)
    public TextView tvUpCTitle;
    @BindView(R.id.tv_up_content)
    public TextView tvUpContent;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public UpdateContentAdapter adapter;


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        adapter = new UpdateContentAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // Horizontal orientation makes the five entries scroll sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is attached before its data is set, and the five fixed entries replace its
        // contents in a single call.
        mRecyclerView.setAdapter(adapter);

        //模拟数据
        adapter.setNewInstance(TextData.getTextData(5));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }


    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_update_content;
    }

    /**
     * Carries no extras, since the screen reads nothing from its intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, UpdateContentActivity.class);
    }

}
