/*
 * Shows the details of one group red envelope: the sender, the title, the current user's own
 * claimed amount and the list of everyone who opened it. initView reads the sid, wallet id and
 * type extras set by newIntent and styles the header for that type. loadData then posts to one of
 * four detail endpoints chosen by envelopeType. showContentView matches each reply by URL
 * substring, stores it in details and binds it through bindDetails. Tapping the collection-details
 * row opens change details for small envelopes. For blockchain envelopes it first fetches the
 * wallet once, caches it in walletVo, then opens the pass card.
 */
package com.example.chaoyun.module.im.ui;

import com.example.chaoyun.util.ImageLoader;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.GroupRedEnvelopeDetailsAdapter;
import com.example.chaoyun.module.im.vo.GroupDetailsVo;
import com.example.chaoyun.module.me.ui.wallet.ChangeDetailsActivity;
import com.example.chaoyun.module.me.ui.wallet.PassCardActivity;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

import java.util.List;

import me.winds.widget.usage.TitleView;

public class GroupRedEnvelopeDetailsActivity extends WrapperStatusActivity<CommonPresenter> {
    
    /**
     * Envelope type codes passed as the "type" extra; they pick the header styling, the detail
     * endpoint and the adapter's currency display.
     */
    public static final int TYPE_SMALL_ENVELOPE = 0;
    public static final int TYPE_BLOCKCHAIN = 1;
    public static final int TYPE_GOUWUBI = 2;
    public static final int TYPE_BLOCKCHAIN_V196 = 3;
    
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.iv_ping)
    public ImageView ivPing;
    @BindView(R.id.tv_gred_user)
    public TextView tvGredUser;
    @BindView(R.id.tv_gred_name)
    public TextView tvGredName;
    @BindView(R.id.tv_regd_amount)
    public TextView tvRegdAmount;
    @BindView(R.id.tv_rmb)
    public TextView tvRmb;
    @BindView(R.id.tv_bi)
    public TextView tvBi;
    @BindView(R.id.ll_zhonjain)
    public LinearLayout llzhonjian;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    
    @BindView(R.id.iv_top_img)
    public ImageView ivTopImg;
    @BindView(R.id.ll_collection_details)
    public LinearLayout llCollectionDetails;
    @BindView(R.id.tv_view_collection_details)
    public TextView tvViewCollectionDetails;
    @BindView(R.id.tv_receive_number)
    public TextView tvReceiveNumber;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public GroupRedEnvelopeDetailsAdapter adapter;
    public String sid;
    /**
     * Read once in initView and defaults to TYPE_SMALL_ENVELOPE when the extra is absent; every
     * later branch on the type reads this field.
     */
    public int envelopeType;
    
    public GroupDetailsVo details;
    /**
     * Stays empty unless the type is TYPE_BLOCKCHAIN_V196 and a configured wallet has a qianbao_id
     * equal to walletId.
     */
    public String themeColor = "";
    /**
     * Null until the wallet request returns, so the first tap on the collection row loads it and
     * later taps reuse the cached reply.
     */
    public WalletVo walletVo;
    public String walletId;
    
    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        walletId = getIntent().getStringExtra("qianbao_id");
        sid = getIntent().getStringExtra("sid");
        envelopeType = getIntent().getIntExtra("type", TYPE_SMALL_ENVELOPE);
        // Default tint for every type; the branches below may swap the image or replace this
        // filter.
        ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        adapter = new GroupRedEnvelopeDetailsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        
        //0=小红包 1=区块链
        adapter.setYuanVisible(envelopeType);
        // Blockchain envelopes hide the RMB label and show the token symbol from the global red
        // envelope config instead.
        if (envelopeType == TYPE_BLOCKCHAIN) {
            tvRmb.setVisibility(View.GONE);
            tvBi.setVisibility(View.VISIBLE);
            tvBi.setText(WrapperApplication.getRedEnvelope().config.tz_config.symbol);
            ivTopImg.setImageResource(R.mipmap.bg_qu);
        } else if (envelopeType == 0) {
            //小红包
            ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        } else if (envelopeType == TYPE_BLOCKCHAIN_V196) {
            //新区块链
            List<RedEnvelopeVo.ConfigDTO.TzWalletListDTO> listDTOS = WrapperApplication.getRedEnvelope().config.tz_wallet_list;
            // Linear search where the first match wins; each entry's qianbao_id must be non-null
            // because equals is called on it, while a null walletId simply never matches.
            for (int i = 0; i < listDTOS.size(); i++) {
                if (listDTOS.get(i).qianbao_id.equals(walletId)) {
                    themeColor = listDTOS.get(i).theme_color;
                    break;
                }
            }
            // The v196 header is tinted with the matching wallet's own colour; with no match the
            // app theme tint applied above stays.
            if (!TextUtils.isEmpty(themeColor)) {
                ivTopImg.setColorFilter(Color.parseColor(themeColor));
            }
        } else {
            //购物币
            tvRmb.setText(WrapperApplication.getRedEnvelope().config.gwb_config.gwb_name);
            ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        }
        // Only the v196 branch can fill themeColor, so for the other types the status bar keeps
        // its layout background.
        if (!TextUtils.isEmpty(themeColor)) {
            statusBarView.setBackgroundColor(Color.parseColor(themeColor));
        }
        // Uses the bar view as the status bar area with light text over the coloured background.
        ImmersionBar.with(this).statusBarView(statusBarView)
                .statusBarDarkFont(false).init();
    }
    
    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        loadEnvelopeDetail();
    }
    
    private void loadEnvelopeDetail() {
        // The detail fetch runs without a loading dialog, unlike the wallet fetch started from a
        // tap.
        presenter.setNeedDialog(false);
        // Each type posts the same sid parameter to its own endpoint; a type outside the four
        // codes sends nothing, so the screen stays unbound.
        if (envelopeType == TYPE_SMALL_ENVELOPE) {
            presenter.postData("api/red_envelope/get_group_small_red_envelope_detail",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("sid", sid)
                            .build(), GroupDetailsVo.class);
        } else if (envelopeType == TYPE_BLOCKCHAIN) {
            presenter.postData("api/blockchain_red_envelope/get_group_block_chain_envelope_detail.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("sid", sid)
                            .build(), GroupDetailsVo.class);
        } else if (envelopeType == TYPE_GOUWUBI) {
            presenter.postData("api/gouwubi_red_envelope/get_group_envelope_detail.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("sid", sid)
                            .build(), GroupDetailsVo.class);
        } else if (envelopeType == TYPE_BLOCKCHAIN_V196) {
            presenter.postData("api/v196.blockchain_red_envelope/get_group_block_chain_envelope_detail.html",
                    new CategoryRequest().build(),
                    new ParamsBuilder()
                            .put("sid", sid)
                            .build(), GroupDetailsVo.class);
        }
    }
    
    @Override
    public int getViewLayout() {
        return R.layout.activity_group_red_envelope_des;
    }
    
    @Override
    public boolean isUseTitle() {
        return false;
    }
    
    /**
     * Back arrow finishes the screen and the collection row opens details; any other id falls
     * through the switch with no action.
     */
    @OnClick({R.id.iv_title_leftss, R.id.ll_collection_details, 2131298271})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_leftss:
                finish();
                break;
            case R.id.ll_collection_details:
                // Only types 0 and 1 react here; shopping-coin envelopes hide this row in
                // bindDetails.
                if (envelopeType == 0) {
                    startActivity(ChangeDetailsActivity.newIntent(mActivity));
                } else if (envelopeType == 1) {
                    if (walletVo == null) {
                        loadWallet(true);
                    } else {
                        openPassCard();
                    }
                }
                break;
        }
    }
    
    private void bindDetails() {
        // Requires details to be non-null, which showContentView guarantees by assigning it just
        // before the call.
        ImageLoader.load(mActivity, ivHead, details.top_user_header_image);
        tvGredUser.setText(details.top_user_nick_name);
        tvGredName.setText(details.top_title);
        // When the user has not claimed (no self info or an empty amount), both the amount block
        // and the collection row are hidden. Otherwise the row label reads direct transfer for
        // small envelopes or pass card for the other types.
        if (details.self_open_info == null || TextUtils.isEmpty(details.self_open_info.amount)) {
            llzhonjian.setVisibility(View.GONE);
            llCollectionDetails.setVisibility(View.GONE);
        } else {
            tvRegdAmount.setText(details.self_open_info.amount);
            String text = getString(envelopeType == 0 ? R.string.s_direct_transfer : R.string.s_in_the_pass_card);
            tvViewCollectionDetails.setText(text);
        }
        // Shopping-coin envelopes never show the collection row, even after a claim.
        if (envelopeType == 2) {
            llCollectionDetails.setVisibility(View.GONE);
        }
        tvReceiveNumber.setText(details.amount_tip);
        // The marker shows only when is_ping equals 1.
        ivPing.setVisibility(details.is_ping == 1 ? View.VISIBLE : View.GONE);
        adapter.setNewInstance(details.open_list);
    }
    
    @Override
    public void showContentView(String url, BaseVo vo) {
        super.showContentView(url, vo);
        // Replies are routed by substring of the request URL; the four detail endpoints bind the
        // same way, and the wallet endpoint continues the pending tap.
        if (url.contains("api/red_envelope/get_group_small_red_envelope_detail")) {
            details = (GroupDetailsVo) vo;
            bindDetails();
        } else if (url.contains("api/blockchain_red_envelope/get_group_block_chain_envelope_detail.html")) {
            details = (GroupDetailsVo) vo;
            bindDetails();
        } else if (url.contains("api/v196.blockchain_red_envelope/get_group_block_chain_envelope_detail.html")) {
            details = (GroupDetailsVo) vo;
            bindDetails();
        } else if (url.contains("api/gouwubi_red_envelope/get_group_envelope_detail.html")) {
            details = (GroupDetailsVo) vo;
            bindDetails();
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            walletVo = (WalletVo) vo;
            openPassCard();
        }
    }
    
    private void loadWallet(boolean needDialog) {
        // Called with true from the tap, so the user sees a loading dialog while the wallet is
        // fetched.
        presenter.setNeedDialog(needDialog);
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .build(), WalletVo.class);
    }
    
    /**
     * Needs walletVo to be non-null. It finds the wallet entry matching walletId and passes its
     * unit and its total of sys_wallet plus origin_wallet, e.g. 12.5 + 7.5 = 20.0. With no match,
     * an empty unit and 0.0 are passed.
     */
    private void openPassCard() {
        String wallet_unit = "";
        double total_amount = 0.00;
        for (int i = 0; i < walletVo.blockchain_list.size(); i++) {
            if (walletVo.blockchain_list.get(i).qianbao_id.equals(walletId)) {
                wallet_unit = walletVo.blockchain_list.get(i).wallet_unit;
                total_amount = walletVo.blockchain_list.get(i).sys_wallet + walletVo.blockchain_list.get(i).origin_wallet;
                break;
            }
        }
        startActivity(PassCardActivity.newIntentWithWalletId(mActivity, wallet_unit, total_amount, walletId));
    }
    
    /**
     * Builds the launching intent; the extra keys must match those read in initView.
     */
    public static Intent newIntent(Context context, String sid, String qianbaoId, int envelopeType) {
        return new Intent(context, GroupRedEnvelopeDetailsActivity.class)
                .putExtra("sid", sid)
                .putExtra("qianbao_id", qianbaoId)
                .putExtra("type", envelopeType);
    }
}
