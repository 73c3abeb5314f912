package com.example.chaoyun.videoplayer.activity;

import com.example.chaoyun.util.ImageLoader;
import app.video.ui.LoginHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrabex.wrapper.base.view.WrapperMvpActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.videoplayer.vo.ClickVideoRedVo;

import me.winds.widget.usage.TitleView;

/**
 * The opened advertiser red envelope of a video (next_page "detail_info"): who sent it, its
 * wording and the amount received, in coins (hb_type 0) or yuan.
 */
public class VideoRedEnvelopeDetailsActivity extends WrapperMvpActivity<LoginHandler> {

    public static Intent newIntent(Context context, ClickVideoRedVo clickVideoRedVo) {
        return new Intent(context, VideoRedEnvelopeDetailsActivity.class).putExtra("clickVideoRedVo", clickVideoRedVo);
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
        ClickVideoRedVo clickVideoRedVo = (ClickVideoRedVo) getIntent().getSerializableExtra("clickVideoRedVo");
        ImageLoader.load(mActivity, findViewById(R.id.iv_head), clickVideoRedVo.header_image);
        ((TextView) findViewById(R.id.tv_gred_user)).setText(clickVideoRedVo.nick_name);
        ((TextView) findViewById(R.id.tv_gred_name)).setText(clickVideoRedVo.brief);
        ((TextView) findViewById(R.id.tv_regd_amount)).setText(clickVideoRedVo.money);
        findViewById(R.id.tv_bi).setVisibility(clickVideoRedVo.hb_type == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_rmb).setVisibility(clickVideoRedVo.hb_type == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_title_leftss).setOnClickListener(v -> finish());
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }
}
