/*
 * Shows one wallet change record, picked by the cid that newIntent puts in the launching Intent.
 * initView reads that cid and sets up the title and the list adapter, loadData posts a detail
 * request carrying the cid, and showContentView fills the image, amount, title and row list from
 * the response. The adapter built in initView must exist before the response reaches
 * showContentView, which writes into it.
 */
package com.example.chaoyun.module.me.ui.wallet;

import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.BillingDetailsAdapter;
import com.example.chaoyun.module.me.vo.ChangeDetailsVo;
import com.joooonho.SelectableRoundedImageView;

import me.winds.widget.usage.TitleView;

public class BillingDetailsActivity extends WrapperStatusActivity<CommonPresenter> {


    @BindView(R.id.iv_bd)
    public SelectableRoundedImageView ivBd;
    @BindView(R.id.tv_bd_money)
    public TextView tvBdMoney;
    @BindView(R.id.tv_bd_name)
    public TextView tvBdName;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    public BillingDetailsAdapter adapter;
    public int cid;

    /**
     * The id is stored under the key "cid", which initView reads back with the same key.
     */
    public static Intent newIntent(Context context, int cid) {
        return new Intent(context, BillingDetailsActivity.class)
                .putExtra("cid", cid);
    }


    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_billing_details));
        // If the extra is missing this falls back to 0, and that 0 is still sent as the cid
        // parameter.
        cid = getIntent().getIntExtra("cid", 0);
        adapter = new BillingDetailsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestDetail();
    }

    private void requestDetail() {
        // No loading dialog is shown for this request.
        presenter.setNeedDialog(false);
        presenter.postData("api/small_change/get_detail.html", new CategoryRequest().build(),
                new ParamsBuilder().put("cid", cid).build(), ChangeDetailsVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // The presenter's responses all arrive here, so the vo is cast only when the url is the
        // detail endpoint.
        if (url.contains("api/small_change/get_detail.html")) {
            ChangeDetailsVo detail = (ChangeDetailsVo) vo;
            ImageLoader.load(mActivity, ivBd, detail.image);
            // The symbol is put straight before the amount with nothing between them, so symbol
            // "$" and amount "5.00" show as "$5.00".
            tvBdMoney.setText(String.format("%1$s%2$s", detail.symbol, detail.amount));
            tvBdName.setText(detail.title);
            // setNewInstance replaces the adapter's rows with tab_list, not adding to them.
            adapter.setNewInstance(detail.tab_list);
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_billing_details;
    }
}
