/*
 * Shows a wallet's pass-card screen. The caller's intent supplies a unit label, a balance and,
 * optionally, a wallet id, which initView reads before loadData requests issue info from the
 * server. The reply arrives in showContentView, which stores it in blockChainInfo. It then fills
 * the amount views and the adapter list and shows or hides sections according to server flags.
 * blockChainInfo stays null until that reply, so the click handler checks it before opening the
 * white_book link.
 */
package com.example.chaoyun.module.me.ui.wallet;

import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.MoneyFormatter;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.PassCardAdapter;
import com.example.chaoyun.module.me.vo.BlockChainV2Vo;
import com.example.chaoyun.module.me.vo.BlockChainVo;

import me.winds.widget.usage.TitleView;

public class PassCardActivity extends WrapperStatusActivity<CommonPresenter> {
    @BindView(R.id.tv_data_update)
    public TextView tvDataUpdate;
    @BindView(R.id.tv_yun_coin)
    public TextView tvYunCoin;
    @BindView(R.id.tv_destruction_amount)
    public TextView tvDestructionAmount;
    @BindView(R.id.iv_bg_yuan)
    public ImageView ivBgYuan;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_account_balance_str)
    public TextView tvAccountBalanceStr;
    @BindView(R.id.tv_account_balance)
    public TextView tvAccountBalance;
    @BindView(R.id.tv_destruction_amount_title)
    public TextView tvDestructionAmountTitle;
    @BindView(R.id.tv_yun_coin_text)
    public TextView tvYunCoinText;
    @BindView(R.id.ll_shuju)
    public LinearLayout llShuju;
    @BindView(R.id.ll_baipi)
    public RelativeLayout BaiPi;
    /**
     * Unit label inserted into three title templates in initView; a missing extra leaves it null,
     * which String.format prints as the text null.
     */
    public String walletUnit;
    /**
     * Balance from the caller, shown through MoneyFormatter; defaults to 0 when the intent has no
     * allWallet extra.
     */
    public double allWallet;
    /**
     * When non-empty, selects the v196 endpoint and is sent as qianbao_id; null for intents built
     * with newIntent.
     */
    public String walletId;

    public PassCardAdapter adapter;
    public BlockChainVo blockChainInfo;
    public BlockChainV2Vo blockChainV2Info;

    /**
     * Builds an intent without a wallet id, so requestIssueInfo later uses the unversioned
     * endpoint with no parameters.
     */
    public static Intent newIntent(Context context, String info, double allWallet) {
        return new Intent(context, PassCardActivity.class).putExtra("wallet_unit", info).putExtra("allWallet", allWallet);
    }

    /**
     * Same extras as newIntent plus qianbao_id, which switches requestIssueInfo to the v196
     * endpoint for that wallet.
     */
    public static Intent newIntentWithWalletId(Context context, String info, double allWallet, String qianbaoId) {
        return new Intent(context, PassCardActivity.class).putExtra("wallet_unit", info).putExtra("allWallet", allWallet).putExtra("qianbao_id", qianbaoId);
    }

    private void requestIssueInfo() {
        presenter.setNeedDialog(false);
        // A null or empty walletId takes the unversioned request with an empty parameter set; both
        // branches expect a BlockChainVo reply.
        if (!TextUtils.isEmpty(walletId)) {
            presenter.postData("api/v196.blockchain/bc_issueinfo.html", new CategoryRequest().build(), new ParamsBuilder()
                    .put("qianbao_id", walletId).build(), BlockChainVo.class);
        } else {
            presenter.postData("api/blockchain/bc_issueinfo.html", new CategoryRequest().build(), new ParamsBuilder().build(), BlockChainVo.class);
        }
    }

    private void showBlockChainData() {
        // The update time fills the localized template, both amounts go through MoneyFormatter,
        // and the distribution list replaces the adapter's current items.
        tvDataUpdate.setText(String.format(getString(R.string.s_data_update_and), blockChainInfo.update_time));
        tvYunCoin.setText(MoneyFormatter.format(blockChainInfo.issue_total_value));
        tvDestructionAmount.setText(MoneyFormatter.format(blockChainInfo.settle_value));
        adapter.setNewInstance(blockChainInfo.distri_payout);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_pass_card;
    }

    @Override
    public void initView(Bundle savedInstanceState, me.winds.widget.usage.TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_pass_wallet));
        walletUnit = getIntent().getStringExtra("wallet_unit");
        allWallet = getIntent().getDoubleExtra("allWallet", 0);
        walletId = getIntent().getStringExtra("qianbao_id");
        // Tints the background image with the theme color, which Color.parseColor reads as a color
        // string.
        ivBgYuan.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        adapter = new PassCardAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // All three title templates receive walletUnit, so every label names the same unit.
        tvAccountBalanceStr.setText(String.format(getString(R.string.s_account_balance_), walletUnit));
        tvYunCoinText.setText(String.format(getString(R.string.s_yun_coin), walletUnit));
        tvDestructionAmountTitle.setText(String.format(getString(R.string.s_destruction_amount), walletUnit));
        tvAccountBalance.setText(MoneyFormatter.format(allWallet));
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        requestIssueInfo();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Matches by substring so replies from either endpoint are handled alike; the cast relies
        // on these URLs returning BlockChainVo. The data must be stored before the two helpers
        // run, since both read blockChainInfo.
        if (url.contains("api/blockchain/bc_issueinfo.html") || url.contains("api/v196.blockchain/bc_issueinfo.html")) {
            blockChainInfo = (BlockChainVo) vo;
            showBlockChainData();
            updateViewVisibility();
        }
    }

    private void updateViewVisibility() {
        // A flag of exactly 1 shows a section; any other value, including 0, uses GONE so the
        // section takes no space.
        llShuju.setVisibility(blockChainInfo.issue_data_fun == 1 ? View.VISIBLE : View.GONE);
        BaiPi.setVisibility(blockChainInfo.whitepaper_fun == 1 ? View.VISIBLE : View.GONE);
        tvDataUpdate.setVisibility(blockChainInfo.whitepaper_fun == 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_copy, R.id.ll_baipi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_copy:
                // Covers both the time before the reply and an empty link; ACTION_VIEW hands the
                // parsed URI to whichever app handles it.
                if (blockChainInfo != null && !TextUtils.isEmpty(blockChainInfo.white_book)) {
                    Uri uri = Uri.parse(blockChainInfo.white_book);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
        }
    }
}
