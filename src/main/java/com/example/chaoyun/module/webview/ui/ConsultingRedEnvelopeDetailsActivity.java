/*
 * Shows a red packet's final state from the ClickRedEnvelopesVo handed in, without making any
 * request of its own. newIntent stores the object under "redEnvelope", and initView reads it back,
 * tints the top image and sets the adapter's amount mode and the status bar. loadData then fills
 * in the sender, the brief, the viewer's share, the opener count and the opener list. loadData
 * reads redEnvelope, so it depends on initView having run first.
 */
package com.example.chaoyun.module.webview.ui;

import com.example.chaoyun.util.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;

import com.example.chaoyun.util.ColorUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.me.adapter.ConsultingRedEnvelopeDetailsAdapter;
import com.example.chaoyun.module.webview.vo.ClickRedEnvelopesVo;
import com.joooonho.SelectableRoundedImageView;

import me.winds.widget.usage.TitleView;

/**
 * The details of a news ad red packet that was already handed out (next_page "detail_info"):
 * the sender, the packet's line and who opened how much, all from the info the web page asked for.
 */
public class ConsultingRedEnvelopeDetailsActivity extends WrapperStatusActivity<CommonPresenter> {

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
    @BindView(R.id.ll_zhonjain)
    public LinearLayout llzhonjian;
    @BindView(R.id.iv_top_img)
    public ImageView ivTopImg;
    @BindView(R.id.ll_collection_details)
    public LinearLayout llCollectionDetails;
    @BindView(R.id.tv_receive_number)
    public TextView tvReceiveNumber;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public ConsultingRedEnvelopeDetailsAdapter adapter;
    /**
     * Null if the extra is missing: getSerializableExtra then returns null, and the hb_type read
     * in initView throws.
     */
    public ClickRedEnvelopesVo redEnvelope;

    /**
     * The key "redEnvelope" must match the one initView reads.
     */
    public static Intent newIntent(Context context, ClickRedEnvelopesVo redEnvelope) {
        return new Intent(context, ConsultingRedEnvelopeDetailsActivity.class).putExtra("redEnvelope", redEnvelope);
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        redEnvelope = (ClickRedEnvelopesVo) getIntent().getSerializableExtra("redEnvelope");
        // Color.parseColor throws IllegalArgumentException if the theme colour string is not in a
        // form it can parse.
        ivTopImg.setColorFilter(Color.parseColor(ColorUtil.getThemeColor()));
        adapter = new ConsultingRedEnvelopeDetailsAdapter();
        // hb_type 0 is the chain coin, any other value the small-change (yuan) packet.
        adapter.setAmountMode(redEnvelope.hb_type == 0 ? 0 : 1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(adapter);
        // With the title bar off (isUseTitle), statusBarView takes the status bar's height at the
        // top of the layout, and the status icons are light.
        ImmersionBar.with(this).statusBarView(statusBarView)
                .statusBarDarkFont(false).init();
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        ImageLoader.load(mActivity, ivHead, redEnvelope.header_image);
        tvGredUser.setText(redEnvelope.nick_name);
        tvGredName.setText(redEnvelope.brief);
        // The ping icon and the collection details block are hidden for every packet this screen
        // shows.
        ivPing.setVisibility(View.GONE);
        llCollectionDetails.setVisibility(View.GONE);
        // money is the viewer's own share; the row is hidden when there is none.
        if (redEnvelope.money == null || redEnvelope.money.isEmpty()) {
            llzhonjian.setVisibility(View.GONE);
        } else {
            tvRegdAmount.setText(redEnvelope.money);
        }
        // A null open_list counts as 0; for example, three entries show "3".
        int opened = redEnvelope.open_list == null ? 0 : redEnvelope.open_list.size();
        tvReceiveNumber.setText(String.valueOf(opened));
        adapter.setNewInstance(redEnvelope.open_list);
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_group_red_envelope_des;
    }

    @Override
    public boolean isUseTitle() {
        // No wrapper title bar; the layout's own iv_title_leftss closes the screen through
        // onViewClicked.
        return false;
    }

    @OnClick(R.id.iv_title_leftss)
    public void onViewClicked(View view) {
        finish();
    }
}
