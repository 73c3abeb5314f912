/*
 * Shows the gifts it receives in a four-column grid and lets the user pick and send one.
 * newInstance puts the price unit, auth flag and gift list into the arguments and keeps the
 * listener in a field; initView2 reads the arguments back, sets up the adapter and fills it.
 * Tapping a cell only changes the adapter's selection. Tapping a cell's send button passes that
 * cell's gift to the listener, subject to the auth flag. When authentication is required and
 * auth_status is not 1, a prompt offers to cancel or go to certification, choosing the screen from
 * the current auth_status.
 */
package com.example.chaoyun.module.live.ui;

import app.base.fragment.BaseDialog;
import app.base.fragment.BaseMvpFragment;
import lib.core.base.ui.adapter.ViewHelper2;

import com.example.chaoyun.util.DimenUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.vo.UserInfoVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.live.adapter.GiftAdapter;
import com.example.chaoyun.module.live.vo.GiftVo;
import com.example.chaoyun.module.me.ui.RealActivity;
import com.example.chaoyun.module.me.ui.RealShowDataActivity;

import java.io.Serializable;
import java.util.List;

public class GiftFragment extends BaseMvpFragment<CommonPresenter> {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    private GiftAdapter adapter;
    private List<GiftVo.GiftListDTO> gifts;
    private String priceUnit;
    private int mustUserAuth;
    private GiftDialog.GiftListener listener;
    private UserInfoVo userInfo;

    public static GiftFragment newInstance(GiftDialog.GiftListener listener, String unit, int mustUserAuth, List<GiftVo.GiftListDTO> result) {
        GiftFragment fragment = new GiftFragment();
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("price_unit", unit);
        args.putInt("must_user_auth", mustUserAuth);
        // putSerializable takes the list through a cast, so the List passed in must itself be
        // Serializable; GiftDialog passes an ArrayList, which is.
        args.putSerializable("gift_list", (Serializable) result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Reads back the three values newInstance stored; the listener comes from the field
        // instead.
        priceUnit = getArguments().getString("price_unit");
        mustUserAuth = getArguments().getInt("must_user_auth");
        //noinspection unchecked
        gifts = (List<GiftVo.GiftListDTO>) getArguments().getSerializable("gift_list");
        adapter = new GiftAdapter();
        // Four columns, so GiftDialog's eight-gift limit fills two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A cell tap only moves the selection; nothing is sent.
                GiftFragment.this.adapter.selectItem(position);
            }
        });
        // Registering tv_send is what makes the child-click listener below fire for that button.
        adapter.addChildClickViewIds(R.id.tv_send);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.tv_send) {
                    // A flag of 0 sends at once, 1 checks auth_status first, and any other value
                    // does nothing.
                    if (mustUserAuth == 0) {
                        listener.onGiftSelected(GiftFragment.this.adapter.getItem(position));
                    } else if (mustUserAuth == 1) {
                        // Fetched once, then reused on later sends.
                        if (userInfo == null) {
                            userInfo = WrapperApplication.getUserInfo();
                        }
                        if (userInfo.auth_status == 1) {
                            listener.onGiftSelected(GiftFragment.this.adapter.getItem(position));
                        } else {
                            showPwdErrorDialog();
                        }
                    }
                }
            }
        });
        // Runs after the adapter exists and fills it with the gifts read from the arguments.
        updateGifts();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {

    }

    /**
     * Called once from initView2; it sets the unit, then replaces the adapter's data with gifts.
     */
    private void updateGifts() {
        adapter.setUnit(priceUnit);
        adapter.setNewInstance(gifts);
    }

    /**
     * 申请弹窗信息
     */
    private void showPwdErrorDialog() {
        // An anonymous BaseDialog reuses the dialog_pwd_error layout and relabels its three text
        // views for the authentication prompt.
        new BaseDialog(mActivity) {
            @Override
            public int getLayoutRes() {
                return R.layout.dialog_pwd_error;
            }

            @Override
            public void help(ViewHelper2 helper) {
                helper.setText(R.id.tv_payment_password_error, GiftFragment.this.getString(R.string.s_authentication_ds));
                helper.setText(R.id.tv_forget_passwords, GiftFragment.this.getString(R.string.s_cancel));
                helper.setText(R.id.tv_retry, GiftFragment.this.getString(R.string.s_go_to_certification));
                // One listener serves the two ids listed after it: tv_forget_passwords acts as
                // cancel and tv_retry as go to certification.
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_forget_passwords:
                                dismiss();
                                break;
                            case R.id.tv_retry:
                                // Reads auth_status fresh from WrapperApplication, not from the
                                // userInfo cached for the send check.
                                int auth_status = WrapperApplication.getUserInfo().auth_status;
                                // Status 1 opens the detail screen; 2 and 3 open the certification
                                // screen with request code 21 and that status; 4 shows an
                                // in-progress toast. Any other value only dismisses.
                                switch (auth_status) {
                                    case 1://已认证
                                        GiftFragment.this.startActivity(RealShowDataActivity.createIntent(GiftFragment.this.mActivity));
                                        break;
                                    case 2:
                                    case 3:
                                        GiftFragment.this.startActivityForResult(RealActivity.createAuthStatusIntent(GiftFragment.this.mActivity, auth_status), 21);
                                        break;
                                    case 4://认证中
                                        GiftFragment.this.showToast(GiftFragment.this.getString(R.string.s_verification_progress));
                                        break;
                                }
                                // Every path through tv_retry closes the prompt, including
                                // unmatched statuses.
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_forget_passwords, R.id.tv_retry);
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                // A centred box, a scaled 620 wide by 290 high.
                setDialogParams(dialog, DimenUtils.scaleWidth(620), DimenUtils.scaleHeight(290), Gravity.CENTER);
            }
        }.show();
    }
}
