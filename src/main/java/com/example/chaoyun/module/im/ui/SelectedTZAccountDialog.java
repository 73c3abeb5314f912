/*
 * Dialog that lists the user's wallets from a server request, marks the one whose id was passed
 * in, and reports a tapped wallet to a WalletSelectListener before closing. loadData posts the
 * request, and showContentView fills the adapter when a response for that same path arrives. The
 * match for the preselected wallet is found in that response. The listener and the preselected id
 * are set only through newInstance.
 */
package com.example.chaoyun.module.im.ui;

import app.base.fragment.BaseMvpDialogFragment;
import app.net.request.CategoryRequest;

import app.net.request.ParamsBuilder;

import com.example.chaoyun.util.DimenUtils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.adapter.SelectedTzAccountDialogAdapter;
import com.example.chaoyun.module.me.vo.WalletListVo;

public class SelectedTZAccountDialog extends BaseMvpDialogFragment<CommonPresenter> {

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.iv_close)
    public ImageView iv_close;

    public WalletSelectListener listener;
    public SelectedTzAccountDialogAdapter walletAdapter;
    /**
     * Compared with each wallet's qianbao_id. If it is null or matches none, nothing is
     * preselected.
     */
    public String selectedWalletId;

    public static SelectedTZAccountDialog newInstance(WalletSelectListener listener, String qianbao_id) {
        SelectedTZAccountDialog fragment = new SelectedTZAccountDialog();
        fragment.listener = listener;
        fragment.selectedWalletId = qianbao_id;
        return fragment;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Called with false before posting. The request carries parameters from fresh
        // CategoryRequest and ParamsBuilder instances.
        presenter.setNeedDialog(false);
        presenter.postData("api/v196.blockchain_red_envelope/get_pay_qianbao_list.html", new CategoryRequest().build(), new ParamsBuilder().build(), WalletListVo.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        walletAdapter = new SelectedTzAccountDialogAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(walletAdapter);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        walletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped row is marked before the listener is told. The listener must be
                // non-null, since it is called without a check.
                walletAdapter.selectItem(position);
                listener.onWalletSelected(walletAdapter.getItem(position));
                dismiss();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the close icon or a wallet tap dismisses the dialog, not a touch outside it.
        getDialog().setCanceledOnTouchOutside(false);
        // 设置对话框宽度，高度自适应内容
        Window window = getDialog().getWindow();
        // Width comes from DimenUtils.scaleWidth(640); the height follows the content.
        window.setLayout(DimenUtils.scaleWidth(640), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selected_tz_wallet;
    }

    @Override
    public void showContentView(String url, BaseVo body) {
        // Matches the same path posted in loadData.
        if (url.contains("api/v196.blockchain_red_envelope/get_pay_qianbao_list.html")) {
            WalletListVo vo = (WalletListVo) body;
            walletAdapter.setNewInstance(vo.list);
            // Stops at the first match. For example, with ids a, b, c and selectedWalletId b,
            // index 1 is marked and the method returns.
            for (int i = 0; i < vo.list.size(); i++) {
                if (vo.list.get(i).qianbao_id.equals(selectedWalletId)) {
                    walletAdapter.selectItem(i);
                    return;
                }
            }

        }
    }

    /**
     * Gets the wallet entry the user tapped, just before the dialog closes.
     */
    public interface WalletSelectListener {

        void onWalletSelected(WalletListVo.ListDTO vo);
    }
}
