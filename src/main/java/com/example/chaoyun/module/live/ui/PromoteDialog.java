/*
 * Bottom dialog for choosing a promotion link: it hosts a connection-list page and lets the user
 * pick a link type. linkType starts at 1 and the link-type picker sets it to 1, 2 or 3, with the
 * choice shown in tvLinkName. The chosen type goes to the caller's OnLinkSelectListener in two
 * cases: when the custom-link button is tapped, or together with a connection's fid when a
 * SelectedConnection event arrives.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpDialogFragment;
import lib.core.base.ui.adapter.ViewHelper2;
import app.video.ui.LoginHandler;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.module.me.ui.PromotionConnectionFragment;
import com.example.chaoyun.videoplayer.event.SelectedConnection;

import org.greenrobot.eventbus.Subscribe;

public class PromoteDialog extends BaseMvpDialogFragment<LoginHandler> {

    @BindView(R.id.tv_link_name)
    public TextView tvLinkName;

    /**
     * 1, 2 and 3 match the common, goods and stores choices in showLinkTypeDialog.
     */
    public int linkType = 1;
    /**
     * Kept only as a field; newInstance puts nothing in the bundle.
     */
    public OnLinkSelectListener listener;
    /**
     * fid from the most recent SelectedConnection event.
     */
    public String selectedFid;

    public static PromoteDialog newInstance(OnLinkSelectListener listener) {
        PromoteDialog promoteDialog = new PromoteDialog();
        Bundle bundle = new Bundle();
        promoteDialog.listener = listener;
        promoteDialog.setArguments(bundle);
        return promoteDialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_promote;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Embeds the connection-list page in this dialog's child container.
        PromotionConnectionFragment promotionConnectionFragment = PromotionConnectionFragment.newInstance(1);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.fl_promote_fragment, promotionConnectionFragment);
        // A state-loss commit lets the page be added even after state has been saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * The picker row opens the type dialog; cancel only closes this dialog.
     */
    @OnClick({R.id.ll_sel_link, R.id.tv_cancel, R.id.tv_custom_link})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sel_link:
                showLinkTypeDialog();
                break;
            case R.id.tv_custom_link:
                dismiss();
                // Dismisses first, then reports the current linkType if a listener is set.
                if (listener != null) {
                    listener.onLinkTypeConfirmed(linkType);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * EventBus handler that passes the event's fid and the current linkType to the listener, so
     * the type chosen before picking a connection is the one reported.
     */
    @Subscribe
    public void onMemberEvent(SelectedConnection selectedConnection) {
        selectedFid = selectedConnection.fid;
        listener.onConnectionSelected(selectedFid, linkType);
    }

    /**
     * onLinkTypeConfirmed receives only the type; onConnectionSelected receives a connection fid
     * plus the type.
     */
    public interface OnLinkSelectListener {
        void onLinkTypeConfirmed(int type);
        void onConnectionSelected(String fid, int type);
    }

    /**
     * Short-lived bottom sheet: each type button updates the label and linkType, while the cancel
     * button leaves both unchanged.
     */
    private void showLinkTypeDialog() {
        new BaseDialog(getContext()) {
            @Override
            public void help(ViewHelper2 helper) {
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.vp_tv_common_link) {
                            tvLinkName.setText(PromoteDialog.this.getString(R.string.s_common_link));
                            linkType = 1;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_goods_link) {
                            tvLinkName.setText(PromoteDialog.this.getString(R.string.s_goods_link));
                            linkType = 2;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_stores_link) { //店铺连接
                            tvLinkName.setText(PromoteDialog.this.getString(R.string.s_stores_link));
                            linkType = 3;
                            dismiss();
                        } else if (v.getId() == R.id.vp_tv_cancel) {
                            dismiss();
                        }
                    }
                }, R.id.vp_tv_common_link, R.id.vp_tv_goods_link, R.id.vp_tv_stores_link, R.id.vp_tv_cancel);
            }

            // Touching outside closes it; it is full width, sized to its content, and sits at the
            // bottom.
            @Override
            public void setDialogParams(Dialog dialog) {
                dialog.setCanceledOnTouchOutside(true);
                setDialogParams(dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }

            @Override
            public int getLayoutRes() {
                return R.layout.vp_dialog_link_type;
            }
        }.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window sizing needs the dialog that super creates. It is set to full width at a fixed
        // height of DimenUtils.scaleWidth(1000), anchored to the bottom.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(1000));
        //设置dialog的位置在底部
        window.setGravity(Gravity.BOTTOM);
    }
}
