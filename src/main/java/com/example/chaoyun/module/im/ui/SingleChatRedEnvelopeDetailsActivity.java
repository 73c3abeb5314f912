/*
 * Shows the details of a red envelope passed in through the intent: sender header, title, the
 * user's own received amount, the list of openings and a styling that depends on one of four type
 * constants. initView does all the setup from the intent extras and global red-envelope config,
 * and loadData does nothing. Tapping collection details opens change details for direct-transfer
 * envelopes. Any other type opens PassCardActivity, which needs the user's wallet. That wallet is
 * fetched on the first tap, cached in userWalletVo by showContentView and reused on later taps.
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
import com.example.chaoyun.module.im.adapter.SingleChatRedEnvelopeDetailsAdapter;
import com.example.chaoyun.module.im.vo.RedEnvelopeDetailVo;
import com.example.chaoyun.module.me.ui.wallet.ChangeDetailsActivity;
import com.example.chaoyun.module.me.ui.wallet.PassCardActivity;
import com.example.chaoyun.module.me.vo.UserWalletVo;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.joooonho.SelectableRoundedImageView;
import com.tencent.qcloud.tim.uikit.modules.vo.RedEnvelopeVo;

import java.util.List;

import me.winds.widget.usage.TitleView;

public class SingleChatRedEnvelopeDetailsActivity extends WrapperStatusActivity<CommonPresenter> {

    /**
     * type is read with default 0, so a missing extra is handled as a direct transfer.
     */
    public static final int TYPE_DIRECT_TRANSFER = 0;  //  直接转账
    public static final int TYPE_PASS_CARD = 1;        //  PASS_CARD
    public static final int TYPE_DIRECT_GWB = 2;
    public static final int TYPE_PASS_CARD_THROUGH = 3;        //  通证钱包


    @BindView(R.id.iv_head)
    public SelectableRoundedImageView ivHead;
    @BindView(R.id.tv_gred_name)
    public TextView tvGredName;
    @BindView(R.id.tv_gred_user)
    public TextView tvGredUser;
    @BindView(R.id.tv_receive_number)
    public TextView tvReceiveNumber;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.ll_collection_details)
    public LinearLayout llCollectionDetails;
    @BindView(R.id.tv_temperature)
    public TextView tvTemperature;
    @BindView(R.id.iv_top_img)
    public ImageView ivTopImg;
    @BindView(R.id.iv_ping)
    public ImageView ivPing;
    @BindView(R.id.tv_regd_amount)
    public TextView tvRegdAmount;
    public RedEnvelopeDetailVo redEnvelopeDetailVo;
    public SingleChatRedEnvelopeDetailsAdapter detailsAdapter;
    @BindView(R.id.status_bar_view)
    public View statusBarView;
    @BindView(R.id.tv_bi)
    public TextView tvBi;
    @BindView(R.id.tv_rmb)
    public TextView tvRmb;
    @BindView(R.id.tv_view_collection_details)
    public TextView tvViewCollectionDetails;
    /**
     * Null until the first wallet response arrives; after that, taps navigate without a new
     * request.
     */
    public UserWalletVo userWalletVo;
    @BindView(R.id.ll_zhonjain)
    public LinearLayout llzhonjian;
    public int type;
    /**
     * Used to find the matching wallet's theme color and passed on to PassCardActivity.
     */
    public String qianbaoId;
    /**
     * Starts empty and is set only for TYPE_PASS_CARD_THROUGH when a wallet matches qianbaoId;
     * empty means the global theme color is used.
     */
    public String themeColor="";
    public static Intent createIntent(Context context, RedEnvelopeDetailVo redEnvelopeDetailVo, String qianbaoId ,int type) {
        return new Intent(context, SingleChatRedEnvelopeDetailsActivity.class)
                .putExtra("redEnvelopeDetailVo", redEnvelopeDetailVo)
                .putExtra("qianbao_id",qianbaoId)
                .putExtra("type", type);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_single_chat_red_envelope_des;
    }

    @Override
    public boolean isUseTitle() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        // The detail object is cast from the serializable extra, and its fields are used directly
        // below.
        redEnvelopeDetailVo = (RedEnvelopeDetailVo) getIntent().getSerializableExtra("redEnvelopeDetailVo");
        type = getIntent().getIntExtra("type", 0);
        qianbaoId = getIntent().getStringExtra("qianbao_id");


        ImageLoader.load(mActivity, ivHead, redEnvelopeDetailVo.top_user_header_image);
        tvGredUser.setText(redEnvelopeDetailVo.top_user_nick_name);
        tvGredName.setText(redEnvelopeDetailVo.top_title);
        // The own-amount block is filled only when self_open_info exists and has a non-empty
        // amount; otherwise the middle section is hidden.
        if (redEnvelopeDetailVo.self_open_info != null && !TextUtils.isEmpty(redEnvelopeDetailVo.self_open_info.amount)) {
            if (type == TYPE_PASS_CARD) {
                // Drops the first character and writes the result back into the detail object, so
                // an amount of length 6 shows its last 5 characters.
                redEnvelopeDetailVo.self_open_info.amount = redEnvelopeDetailVo.self_open_info.amount.substring(1);
            }
            tvRegdAmount.setText(redEnvelopeDetailVo.self_open_info.amount);

            // There is no default case, so a type outside 0 to 3 leaves the label text as it is.
            switch (type) {
                case TYPE_DIRECT_TRANSFER: //  直接余额红包
                    tvViewCollectionDetails.setText(getString(R.string.s_direct_transfer));
                    break;
                case TYPE_PASS_CARD: //  PASS_CARD
                    tvViewCollectionDetails.setText(getString(R.string.s_in_the_pass_card));
                    break;
                case TYPE_DIRECT_GWB:
                    tvViewCollectionDetails.setText(getString(R.string.s_direct_gwb));
                    break;
                case TYPE_PASS_CARD_THROUGH: //  通证钱包
                    String string = getString(R.string.s_in_the_pass_card);
                    // The through-account text is removed from the pass-card label for this wallet
                    // type.
                    String replace = string.replace(getString(R.string.s_through_account), "");
                    tvViewCollectionDetails.setText(replace);
                    break;
            }
        } else {
            llzhonjian.setVisibility(View.GONE);
        }
        tvReceiveNumber.setText(redEnvelopeDetailVo.amount_tip);

        detailsAdapter = new SingleChatRedEnvelopeDetailsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(detailsAdapter);
        // The unit type is set before the list is supplied, so rows are drawn with the right unit
        // from the start.
        detailsAdapter.setUnitType(type);
        detailsAdapter.setNewInstance(redEnvelopeDetailVo.open_list);
        if (type == TYPE_PASS_CARD) {
            tvRmb.setVisibility(View.GONE);
            tvBi.setVisibility(View.VISIBLE);
            // The symbol comes from the red-envelope config held by the application.
            tvBi.setText(WrapperApplication.getRedEnvelope().config.tz_config.symbol);
            ivTopImg.setImageResource(R.mipmap.bg_qu);
        }else if (type == TYPE_DIRECT_GWB) {
            ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
            tvRmb.setText(WrapperApplication.getRedEnvelope().config.gwb_config.gwb_name);
        }else if (type == TYPE_PASS_CARD_THROUGH) {
             // Linear search where the first wallet with a matching qianbao_id wins; with no
             // match, themeColor stays empty and the global theme color is used.
             List<RedEnvelopeVo.ConfigDTO.TzWalletListDTO> tz_wallet_list = WrapperApplication.getRedEnvelope().config.tz_wallet_list;
                for (int i=0;i<tz_wallet_list.size();i++){
                    if (tz_wallet_list.get(i).qianbao_id.equals(qianbaoId)){
                        themeColor=tz_wallet_list.get(i).theme_color;
                        break;
                    }
            }
            ivTopImg.setColorFilter(Color.parseColor(TextUtils.isEmpty(themeColor) ? ColorUtil.getThemeColor() : themeColor));
        }else {
            ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        }

        // The status bar is recolored only when a wallet theme color was found, so only for
        // TYPE_PASS_CARD_THROUGH.
        if (!TextUtils.isEmpty(themeColor)){
            statusBarView.setBackgroundColor(Color.parseColor(themeColor));
        }


        // statusBarView acts as the status-bar placeholder, with light status-bar icons.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(false)
                .init();

    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {

    }

    @OnClick({R.id.iv_title_leftss, R.id.ll_collection_details, R.id.tv_view_collection_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_leftss:
                finish();
                break;
            case R.id.ll_collection_details:
            case R.id.tv_view_collection_details:
                //  收款详情
                switch (type) {
                    case TYPE_DIRECT_TRANSFER: //  直接余额红包 跳转到 零钱明细
                        startActivity(ChangeDetailsActivity.newIntent(mActivity));
                        break;
                    default://  跳转 PASS_CARD 详情页面
                        // The first tap only starts the wallet request; navigation happens in
                        // showContentView once the response arrives.
                        if (userWalletVo == null) {
                            requestUserWallet();
                        } else {
                            // The amount shown is the sum of both wallet parts, for example 10.5
                            // plus 2 gives 12.5.
                            double walletAmount = userWalletVo.sys_wallet + userWalletVo.origin_wallet;
                            startActivity(PassCardActivity.newIntentWithWalletId(mActivity, userWalletVo.wallet_unit, walletAmount,qianbaoId));

                        }
                        break;


                }

                break;

        }
    }

    /**
     * 请求个人账户
     */
    private void requestUserWallet() {
        // Takes no parameters beyond the common category request.
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html",
                new CategoryRequest().build(),
                new ParamsBuilder()
                        .build(),
                UserWalletVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The base class handles the response before this screen reads it.
        super.showContentView(url, vo);
        if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            // Caches the wallet so later taps go through the direct branch of onViewClicked.
            userWalletVo = (UserWalletVo) vo;
            double walletAmount = userWalletVo.sys_wallet + userWalletVo.origin_wallet;

            startActivity(PassCardActivity.newIntentWithWalletId(mActivity, userWalletVo.wallet_unit, walletAmount,qianbaoId));

        }
    }
}
