/*
 * A bottom dialog that shows the user's balance and the recharge packages in a three-column grid.
 * loadData posts get_gift_list through the presenter. showContentView casts the reply to GiftVo,
 * and bindBalance fills the balance text and the adapter from it. Tapping a package marks it
 * selected and opens the payment screen with that package's price and smid, using request code 1.
 * Cancelling or closing reports onDismiss(0) to the GiftListener given to newInstance, and the
 * agreement link is forwarded to that listener too.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseMvpDialogFragment;
import app.video.ui.LoginHandler;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.module.live.adapter.RechargeAdapter;
import com.example.chaoyun.module.live.vo.GiftVo;
import com.example.chaoyun.module.me.ui.wallet.PayTypeActivityV2;

//充值
public class RechargeDialog extends BaseMvpDialogFragment<LoginHandler> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tv_balance)
    public TextView tvBalance;

    //数据
    public RechargeAdapter adapter;
    /**
     * Holds the latest reply; it is null until the first response, which the agreement click
     * checks for.
     */
    public GiftVo giftVo;
    /**
     * Receives dismissal and agreement clicks; it is set only in newInstance, not through the
     * arguments bundle.
     */
    public GiftDialog.GiftListener listener;


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public RechargeDialog() {
    }

    public static RechargeDialog newInstance(GiftDialog.GiftListener listener) {
        RechargeDialog dialog = new RechargeDialog();
        dialog.listener = listener;
        Bundle bundle = new Bundle();
        // An empty bundle: this dialog reads no arguments.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recharge;
    }

    @Override
    public void loadData(@Nullable Bundle arg) {
        //请求接口
        loadGiftList();
    }

    @Override
    public void initView(@NonNull Bundle arg) {
        adapter = new RechargeAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(adapter);

        // The selection is set before the payment screen opens, so the grid marks the chosen
        // package. The price string is parsed with Double.valueOf, which throws
        // NumberFormatException if it is not numeric.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                //收集点击那个item了，充值所需钱
                RechargeDialog.this.adapter.setSelectedPosition(position);
                //跳转支付界面
                startActivityForResult(PayTypeActivityV2.newRechargeIntentWithSmid(
                        getContext(),
                        Double.valueOf(RechargeDialog.this.adapter.getItem(position).price),
                        RechargeDialog.this.adapter.getItem(position).smid,
                        2
                ), 1);
            }
        });
    }

    /**
     * 显示余额和充值套餐
     */
    private void bindBalance() {
        // The format string takes the balance first and the price unit second.
        tvBalance.setText(String.format(getString(R.string.s_balance_of), giftVo.balance_gift, giftVo.price_unit));
        adapter.setPriceUnit(giftVo.price_unit);
        // Replaces the grid's data with the package list from the latest reply.
        adapter.setNewInstance(giftVo.set_meal_lsit);
    }

    public void loadGiftList() {
        // Sends nothing if the presenter has not been created yet.
        if (presenter != null) {
            presenter.setNeedDialog(false);
            presenter.postData("api/live/get_gift_list.html", new CategoryRequest().build(),
                    new ParamsBuilder().build(), GiftVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Replies for other paths are ignored.
        if (url.contains("api/live/get_gift_list.html")) {//充值列表
            giftVo = (GiftVo) vo;
            bindBalance();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Full width, with a height scaled from 600 by DimenUtils; the bottom gravity anchors the
        // dialog to the screen edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth(600));
        window.setGravity(Gravity.BOTTOM);

        //取消事件监听
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(0);
                }
            }
        });
    }

    @OnClick({R.id.tv_agreement, R.id.iv_close, R.id.ll_change_details})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_agreement:
                // The agreement link does nothing until the first reply has loaded.
                if (giftVo != null) {
                    listener.onAgreementClicked(giftVo.recharge_agreement);
                }
                break;
            case R.id.iv_close:
                // dismiss() does not fire the cancel listener, so the listener is told directly on
                // the next line.
                dismiss();
                listener.onDismiss(0);
                break;
            case R.id.ll_change_details:
                //更多变更明细页面
                startActivityForResult(LiveChangeDetailActivity.createIntent(getActivity()), 22);
                break;
        }
    }
}
