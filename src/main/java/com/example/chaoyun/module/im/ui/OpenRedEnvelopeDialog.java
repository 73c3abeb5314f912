/*
 * A dialog fragment that shows the red-envelope layout from bound views. Of its three click
 * targets, only the close icon acts, by dismissing the dialog; the header and collection-details
 * taps do nothing. Once the activity is created, it stops taps outside from closing the dialog and
 * centers the window. The window gets a scaled fixed width and a content-based height.
 */
package com.example.chaoyun.module.im.ui;

import app.base.fragment.BaseMvpDialogFragment;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.joooonho.SelectableRoundedImageView;

public class OpenRedEnvelopeDialog extends BaseMvpDialogFragment<CommonPresenter> {
    /**
     * Attaches an empty Bundle so arguments are never null for this fragment.
     */
    public static OpenRedEnvelopeDialog newInstance() {
        OpenRedEnvelopeDialog fragment = new OpenRedEnvelopeDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_open_red_envelope;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.red_envelope)
    public SelectableRoundedImageView redEnvelope;
    @BindView(R.id.ll_red_head)
    public LinearLayout llRedHead;
    @BindView(R.id.tv_red_user)
    public TextView tvRedUser;
    @BindView(R.id.tv_red_des)
    public TextView tvRedDes;
    @BindView(R.id.open_red_e)
    public ImageView openRedE;
    @BindView(R.id.tv_open_red)
    public TextView tvOpenRed;
    @BindView(R.id.ll_collection_details)
    public LinearLayout llCollectionDetails;
    @BindView(R.id.tv_view_collection_details)
    public TextView tvViewCollectionDetails;

    @OnClick({R.id.iv_close, R.id.ll_red_head, R.id.tv_view_collection_details})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.ll_red_head:
                break;
            case R.id.tv_view_collection_details:
                break;
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is called here, after super.onActivityCreated, because that is when the
        // dialog and its window exist.
        getDialog().setCanceledOnTouchOutside(false);
        Window mWindow = getDialog().getWindow();
        // 610 goes through DimenUtils.scaleWidth so the width scales with the screen; the height follows
        // the content.
        mWindow.setLayout(DimenUtils.scaleWidth(610), LinearLayout.LayoutParams.WRAP_CONTENT);
        mWindow.setGravity(Gravity.CENTER);
    }
}
