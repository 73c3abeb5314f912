/*
 * Shows one transfer from a chat and lets the user accept it, refund it or, when needed, activate
 * the wallet that should receive it. The intent's type picks one of three endpoint families (0
 * direct, 1 and 2 blockchain), and every request goes through the shared presenter. Each reply
 * comes back to showContentView or onError, where the URL decides what happens next. An accept or
 * refund success reloads the details. When the server refuses an accept with code 30009, a dialog
 * leads to a storage permission check under request code 40, then to opening the wallet, and then
 * to the key backup screen.
 */
package com.example.chaoyun.module.im.ui;

import com.example.chaoyun.util.MoneyFormatter;
import app.base.fragment.BaseDialog;
import app.net.request.ApiResult;
import app.permission.PermissionRequester;
import app.core.AppConfig;
import app.net.request.CategoryRequest;
import app.net.request.ParamsBuilder;
import app.permission.PermissionUtils;
import lib.core.base.ui.adapter.ViewHelper2;
import com.example.chaoyun.util.CurrentUser;
import com.example.chaoyun.util.DimenUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.base.view.WrapperStatusActivity;
import com.valrabex.wrapper.core.model.BaseVo;
import com.example.chaoyun.R;
import com.example.chaoyun.WrapperApplication;
import com.example.chaoyun.basic.CommonPresenter;
import com.example.chaoyun.module.im.vo.TransferDetailVo;
import com.example.chaoyun.module.me.ui.wallet.PassCardActivity;
import com.example.chaoyun.module.me.ui.wallet.PrivateKeyBackupActivity;
import com.example.chaoyun.module.me.vo.WalletVo;
import com.tencent.mmkv.MMKV;

import me.winds.widget.autolayout.BaseTextView;
import me.winds.widget.usage.TitleView;

/**
 * 转账详情页
 */
public class TransferDetailsActivity extends WrapperStatusActivity<CommonPresenter> implements PermissionUtils.PermissionCallback {
    /**
     * Transfer status icon; showTransferDetail fills it from the server's icon code through
     * getTransferIcon.
     */
    @BindView(R.id.iv_td)
    public ImageView ivTd;
    /**
     * Accept button; it is shown only when the detail's show_confirm_btn is 1.
     */
    @BindView(R.id.tv_td_ok)
    public BaseTextView tvTdOk;
    @BindView(R.id.tv_td_pay_money)
    public TextView tvTdPayMoney;
    @BindView(R.id.tv_td_title)
    public TextView tvTdTitle;
    @BindView(R.id.tv_view_collection_details)
    public TextView tvViewCollectionDetails;
    @BindView(R.id.tv_tuihuan_dex)
    public TextView tvTuiHuanDex;
    /**
     * Refund button; it is hidden when the transfer's user_id is the current user's.
     */
    @BindView(R.id.tv_tuihuan)
    public BaseTextView tvTuihuan;
    /**
     * Refund tip row; it is shown only when show_return_tip is 1.
     */
    @BindView(R.id.ll_tuihuan)
    public LinearLayout llTuihuan;
    @BindView(R.id.tv_transfer_time)
    public TextView tvTransferTime;
    @BindView(R.id.tv_return_time)
    public TextView tvReturnTime;
    @BindView(R.id.ll_collection_details)
    public LinearLayout llCollectionDetails;
    @BindView(R.id.iv_td_type)
    public ImageView ivTdType;

    /**
     * Transfer id sent as "tid" with every detail, accept and refund request.
     */
    public String transferId;
    /**
     * 0 is a direct transfer, 1 and 2 are blockchain transfers; the request methods act on these
     * three values only.
     */
    public int transferType;
    /**
     * Wallet id from the intent; it is sent when opening a wallet and matched against the wallet
     * list.
     */
    public String walletId;
    /**
     * MMKV store that keeps the flag and time of the last storage permission denial between
     * launches.
     */
    public MMKV storage = WrapperApplication.getDefaultMmkv();
    /**
     * Static, so one settings prompt is shared by every instance; showSettingsDialog cancels the
     * old one before making a new one.
     */
    public static AlertDialog promptDialog;
    public String chatName;  //聊天对象的名字
    public boolean isOneself;//是否是自己发送的

    /**
     * Reply to the wallet list request; updateWalletInfo reads balance and unit from it.
     */
    public WalletVo walletVo;
    public String walletUnit;
    public double walletAmount;

    /**
     * Builds the launch intent; its extra keys must match the ones initView reads back.
     */
    public static Intent createIntent(Context context, int type, String tid, String qianbao_id, boolean isOneself, String chatName) {
        return new Intent(context, TransferDetailsActivity.class)
                .putExtra("type", type)
                .putExtra("tid", tid)
                .putExtra("qianbao_id", qianbao_id)
                .putExtra("isOneself", isOneself)
                .putExtra("chatName", chatName);
    }


    @Override
    public int getViewLayout() {
        return R.layout.activity_transfer_details;
    }

    @Override
    public void initView(Bundle savedInstanceState, TitleView titleView, Intent intent) {
        super.initView(savedInstanceState, titleView, intent);
        titleView.setTitle(getString(R.string.s_transfer_details));
        // The type defaults to 0, so an intent without "type" is handled as a direct transfer.
        transferType = getIntent().getIntExtra("type", 0);
        transferId = getIntent().getStringExtra("tid");
        walletId = getIntent().getStringExtra("qianbao_id");

        // Types other than 0, 1 and 2 keep the layout's own text and selection state.
        switch (transferType) {
            case 0:
                tvViewCollectionDetails.setText(getString(R.string.s_direct_transfer));
                ivTdType.setSelected(false);
                break;
            case 1:
            case 2:
                tvViewCollectionDetails.setText(getString(R.string.s_in_the_pass_card));
                ivTdType.setSelected(true);
                break;
        }
        // Passing the field as the default keeps false when the extra is missing.
        isOneself = getIntent().getBooleanExtra("isOneself", isOneself);
        chatName = getIntent().getStringExtra("chatName");
    }

    @Override
    public void loadData(Bundle savedInstanceState, Intent intent) {
        // The first load runs without the presenter's loading dialog.
        requestTransferDetail(false);
    }

    @Override
    public void onError(ApiResult result) {
        // The base class handles the error first; the checks below only add to that.
        super.onError(result);
        // Code 30009 on any request opens the activation dialog with the server's message as its
        // body.
        if (result != null && result.getCode() == 30009) {
            showActivationDialog(result.message);
        } else if (result != null && result.getUrl().contains("api/v196.blockchain/bc_open_wallet.html")) {
            showToast(getString(R.string.s_opened_error));
        }
    }

    // 请求转账详情
    private void requestTransferDetail(boolean isNeedDialog) {
        // Sets the presenter's loading-dialog flag for this request; accept and refund success
        // pass true.
        presenter.setNeedDialog(isNeedDialog);
        switch (transferType) {
            case 0: //直转
                // All three detail endpoints decode into TransferDetailVo, so showContentView
                // handles them all with showTransferDetail.
                presenter.postData("api/transfer_accounts/get_transfer_detail.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), TransferDetailVo.class);
                break;
            case 1:
                presenter.postData("api/blockchain_transfer_accounts/get_transfer_detail.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), TransferDetailVo.class);
                break;
            case 2:
                presenter.postData("api/v196.blockchain_transfer_accounts/get_transfer_detail.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), TransferDetailVo.class);
                break;
        }
    }

    // 收款
    private void confirmTransfer() {
        // Accept always shows the loading dialog; on success showContentView shows a toast and
        // reloads the details.
        presenter.setNeedDialog(true);
        switch (transferType) {
            case 0: //直转
                // Direct transfers use the small-change endpoint; the blockchain types use the
                // transfer-accounts ones.
                presenter.postData("api/transfer_accounts/confirm_small_change.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
            case 1:
                presenter.postData("api/blockchain_transfer_accounts/confirm_transfer_accounts.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
            case 2:
                presenter.postData("api/v196.blockchain_transfer_accounts/confirm_transfer_accounts.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
        }
    }

    // 退款
    private void returnTransfer() {
        // Refund is started only from the confirm button of the refund dialog.
        presenter.setNeedDialog(true);
        switch (transferType) {
            case 0: //直转
                presenter.postData("api/transfer_accounts/return_small_change.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
            case 1:
                presenter.postData("api/blockchain_transfer_accounts/return_transfer_accounts.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
            case 2:
                presenter.postData("api/v196.blockchain_transfer_accounts/return_transfer_accounts.html", new CategoryRequest().build(), new ParamsBuilder().put("tid", transferId).build(), BaseVo.class);
                break;
        }
    }

    // 获取卡包列表
    private void requestWallets(boolean isNeedDialog) {
        // Fetches the user's wallet list; showContentView then picks this wallet's balance and
        // opens PassCardActivity.
        presenter.setNeedDialog(false);
        presenter.postData("api/v196.blockchain/bc_getuser_wallet.html", new CategoryRequest().build(), new ParamsBuilder().build(), WalletVo.class);
    }


    // 权限设置提示对话框
    private void showSettingsDialog(String message) {
        // Cancels an earlier prompt so two settings dialogs never stack up.
        if (promptDialog != null) {
            promptDialog.cancel();
        }
        promptDialog = new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton(getString(R.string.s_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里跳转指定的设置页面
                        Uri packageUri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                        // The listener cancels the static field, which at this point holds the
                        // dialog just built.
                        promptDialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        promptDialog.cancel();
                    }
                }).create();
        // Showing a dialog on a finishing activity can throw, so the dialog is only shown while
        // the activity is alive.
        if (!isFinishing()) {
            promptDialog.show();
        }
    }

    // 收款、退还
    @OnClick({R.id.tv_tuihuan, 2131297939, R.id.tv_td_ok})
    public void onViewClicked(View view) {
        // Only the accept and refund buttons act; any other bound view id does nothing.
        int id = view.getId();
        if (id == R.id.tv_td_ok) {
            confirmTransfer();
        } else if (id == R.id.tv_tuihuan) {
            // Refund asks for confirmation first; accept runs at once.
            showRefundDialog();
        }
    }

    // 开通卡包
    private void openWallet() {
        // Sends the intent's wallet id; success shows a toast and opens the key backup screen,
        // failure gets the toast in onError.
        presenter.setNeedDialog(true);
        presenter.postData("api/v196.blockchain/bc_open_wallet.html", new CategoryRequest().build(), new ParamsBuilder()
                .put("qianbao_id", walletId)
                .build(), BaseVo.class);
    }

    // 激活卡包对话框
    private void showActivationDialog(String message) {
        // Posts the dialog 200 ms later on the Handler of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new BaseDialog(mActivity) {
                    @Override
                    public int getLayoutRes() {
                        return R.layout.dialog_prompt_v5;
                    }

                    @Override
                    public void setDialogParams(Dialog dialog) {
                        // The user must pick one of the two buttons; back and outside taps don't
                        // close the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        // Width is scaled from a 620 design unit; height wraps the content.
                        setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    }

                    @Override
                    public void help(ViewHelper2 helper) {
                        helper.setText(R.id.tv_prompt_title, TransferDetailsActivity.this.getString(R.string.s_failed_collect));
                        helper.setText(R.id.tv_prompt_content, message);
                        helper.setText(R.id.tv_cancel, TransferDetailsActivity.this.getString(R.string.s_next_time_again_say));
                        helper.setText(R.id.tv_determine, TransferDetailsActivity.this.getString(R.string.s_activate_now));
                        helper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_cancel:
                                        break;
                                    case R.id.tv_determine:
                                        // Reloads the store so applyPermission reads the newest
                                        // denial data.
                                        storage = WrapperApplication.getDefaultMmkv();
                                        // Request code 40 sends both success paths, havePermission
                                        // and onRequestPermissionsResult, to openWallet.
                                        PermissionUtils.checkPermissions(TransferDetailsActivity.this.getPackageManager(), 40, TransferDetailsActivity.this,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        break;
                                }
                                // Both buttons close the dialog; only the determine button starts
                                // the permission check.
                                dismiss();
                            }
                        }, R.id.tv_cancel, R.id.tv_determine);
                    }
                }.show();
            }
        }, 200);
    }

    @Override
    public void applyPermission(final String[] permissions, final int requestCode) {
        // With app_verify 0 the system prompt is always shown; other values apply a waiting
        // interval after a denial.
        if (WrapperApplication.getConfigs().app_verify == 0) {
            new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
        } else {
            // The flag and time are written in onRequestPermissionsResult after a denial when
            // app_verify is not 0.
            boolean aBoolean = storage.decodeBool("WRITE_EXTERNAL_STORAGE_STR", false);
            long aLong = storage.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
            if (aBoolean) {//已经弹出过框，再次点击按钮判断是否超过间隔时间
                // Example: a denial saved at time T and a tap at T plus d show only the toast
                // while d is at most AppConfig.logRetentionMillis; a larger d asks again.
                long deltaT = System.currentTimeMillis() - aLong;
                if (deltaT > AppConfig.logRetentionMillis) {
                    new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
                } else {
                    // The request is skipped, so neither permission callback fires for this tap.
                    showToast(getString(R.string.s_store_permissions));
                    return;
                }
            } else {
                // No denial is recorded yet; the stored time defaults to 0, so it would not hold
                // back the request either.
                new PermissionRequester().requestPermissions(mActivity, permissions, requestCode);
            }
        }
    }

    @Override
    public void havePermission(int requestCode) {
        //已获得权限
        switch (requestCode) {
            // Only code 40 is handled, and it comes only from the activation dialog.
            case 40:
                openWallet();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode即所声明的权限获取码
        boolean isAllGranted = true; // 是否全部授权
        //判断是否全部授权如果一个没有通过就为false;
        for (int grantResult : grantResults) {
            // One denied entry is enough to treat the whole request as refused.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false; // 只要有一个没有授权,则跳出循环
                break;
            }
        }
        // Other request codes go only to the super call above.
        if (requestCode == 40) {  //有回调结果再判断是否是全部授权
            if (isAllGranted) {
                //开通卡包
                openWallet();
            } else {
                // 如果是app_verify == 0 说明不需要判断间隔时间
                if (WrapperApplication.getConfigs().app_verify == 0) {
                    // With app_verify 0 every refusal points the user to the system settings.
                    showSettingsDialog(getString(R.string.s_disabled_storage));
                } else {
                    // Elapsed time since the last saved denial; with no saved time it is the full
                    // current epoch time, so the settings dialog is shown.
                    long deltaT = System.currentTimeMillis() - storage.decodeLong("WRITE_EXTERNAL_STORAGE_STR_TIME", 0);
                    if (deltaT > AppConfig.logRetentionMillis) {  //超过间隔时间再次弹窗
                        showSettingsDialog(getString(R.string.s_disabled_storage));
                    } else {
                        showToast(getString(R.string.s_store_permissions));
                    }
                    // Stores this denial so applyPermission and the next refusal both wait for the
                    // interval.
                    storage.encode("WRITE_EXTERNAL_STORAGE_STR", true);
                    storage.encode("WRITE_EXTERNAL_STORAGE_STR_TIME", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The base class handles the reply first; the URL substring then picks the follow-up.
        super.showContentView(url, vo);
        // Matching by substring: each endpoint path here must stay the same as in the request
        // methods, or its reply is dropped.
        if (url.contains("api/transfer_accounts/get_transfer_detail.html")) { //直转
            TransferDetailVo transferDetailVo = (TransferDetailVo) vo;
            showTransferDetail(transferDetailVo);
        } else if (url.contains("api/blockchain_transfer_accounts/get_transfer_detail.html")
                || url.contains("api/v196.blockchain_transfer_accounts/get_transfer_detail.html")) {
            TransferDetailVo transferDetailVo = (TransferDetailVo) vo;
            showTransferDetail(transferDetailVo);
        } else if (url.contains("api/transfer_accounts/confirm_small_change.html")//收钱
                || url.contains("api/blockchain_transfer_accounts/confirm_transfer_accounts.html")
                || url.contains("api/v196.blockchain_transfer_accounts/confirm_transfer_accounts.html")) {
            // After an accept the details are loaded again with the loading dialog, so status and
            // buttons match the server.
            showToast(getString(R.string.s_payment_success));
            requestTransferDetail(true);
        } else if (url.contains("api/transfer_accounts/return_small_change.html")//直转退还
                || url.contains("api/blockchain_transfer_accounts/return_transfer_accounts.html")
                || url.contains("api/v196.blockchain_transfer_accounts/return_transfer_accounts.html")) {
            showToast(getString(R.string.s_refund_success));
            requestTransferDetail(true);
        } else if (url.contains("api/v196.blockchain/bc_getuser_wallet.html")) {
            // The cast holds because this URL is requested only with WalletVo as the reply type.
            walletVo = (WalletVo) vo;
            //更新当前选择卡包信息
            updateWalletInfo(walletId);
            startActivity(PassCardActivity.newIntentWithWalletId(mActivity, walletUnit, walletAmount, walletId));
        } else if (url.contains("api/v196.blockchain/bc_open_wallet.html")) {
            showToast(getString(R.string.s_opened_successfully));   //卡包激活成功
            // After activation the user goes to the key backup screen for the same wallet id.
            startActivity(PrivateKeyBackupActivity.getIntent(mActivity, walletId));
        }

    }

    /**
     * 更新当前选择卡包的余额和单位
     */
    private void updateWalletInfo(String qianbao_id) {
        // A linear search that stops at the first entry with a matching id.
        for (int i = 0; i < walletVo.blockchain_list.size(); i++) {
            if (walletVo.blockchain_list.get(i).qianbao_id.equals(qianbao_id)) {
                // The shown balance is the sum of both wallet parts, for example sys_wallet 1.5
                // and origin_wallet 2.0 give 3.5.
                walletAmount = walletVo.blockchain_list.get(i).sys_wallet + walletVo.blockchain_list.get(i).origin_wallet;
                walletUnit = walletVo.blockchain_list.get(i).wallet_unit;
                break;
            }
        }
    }

    /**
     * 显示转账详情返回退款对话框
     */
    private void showRefundDialog() {
        new BaseDialog(mActivity) {

            @Override
            public int getLayoutRes() {
                // Fully qualified resource reference, same R class as the rest of this file.
                return com.example.chaoyun.R.layout.dialog_prompt;
            }

            @Override
            public void setDialogParams(Dialog dialog) {
                setDialogParams(dialog, DimenUtils.scaleWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            }

            @Override
            public void help(ViewHelper2 helper) {
                // The title formats chatName into the refund prompt string.
                helper.setText(R.id.tv_dialog_title, String.format(TransferDetailsActivity.this.getString(R.string.s_not_returned), chatName));
                helper.setText(R.id.tv_commit, TransferDetailsActivity.this.getString(R.string.s_refund));
                helper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_clear:
                                dismiss();
                                break;
                            case R.id.tv_commit:
                                // The refund request is sent before the dialog closes, and its
                                // reply reaches showContentView.
                                returnTransfer();
                                dismiss();
                                break;
                        }
                    }
                }, R.id.tv_clear, R.id.tv_commit);
            }
        }.show();
    }


    /**
     * 显示转账详情
     */
    private void showTransferDetail(final TransferDetailVo transferDetailVo) {
        // The status text comes straight from the server.
        tvTdTitle.setText(transferDetailVo.status);
        tvTdPayMoney.setText(MoneyFormatter.format(transferDetailVo.amount));
        // Each show_* flag counts as set only when it equals 1; any other value hides the view.
        llCollectionDetails.setVisibility(transferDetailVo.show_qianbao_link == 1 ? View.VISIBLE : View.GONE);
        tvTdOk.setVisibility(transferDetailVo.show_confirm_btn == 1 ? View.VISIBLE : View.GONE);
        llTuihuan.setVisibility(transferDetailVo.show_return_tip == 1 ? View.VISIBLE : View.GONE);
        // The tip text has two variants and follows the same show_return_tip flag as the row's
        // visibility.
        tvTuiHuanDex.setText(transferDetailVo.show_return_tip == 1 ? getString(R.string.s_friend_not_confirmed) : getString(R.string.s_friend_not_confirmed_));
        // The refund button is hidden when the transfer's user_id matches the current user; a null
        // user_id here would throw.
        tvTuihuan.setVisibility(transferDetailVo.user_id.equals(CurrentUser.getUserId()) ? View.GONE : View.VISIBLE);
        tvTransferTime.setText(String.format(getString(R.string.s_transfer_time), transferDetailVo.create_time));
        // Without an update time the return-time view keeps its layout visibility, and its text is
        // not changed.
        if (!TextUtils.isEmpty(transferDetailVo.update_time)) {
            tvReturnTime.setVisibility(View.VISIBLE);
            tvReturnTime.setText(String.format("%1$s：%2$s", transferDetailVo.update_time_label, transferDetailVo.update_time));
        }
        // Maps the server's icon code to a drawable; unknown codes get the success icon.
        ivTd.setImageResource(getTransferIcon(transferDetailVo.icon));
        // This replaces the s_through_account part of s_in_the_pass_card with the wallet name. It
        // overrides the text initView set, for the blockchain types only and when a name is present.
        if (transferType != 0 && transferDetailVo.qianbao_name != null) {
            String viewText = getString(R.string.s_in_the_pass_card);
            tvViewCollectionDetails.setText(viewText.replace(getString(R.string.s_through_account), transferDetailVo.qianbao_name));
        }
    }

    /**
     * 获取转账的icon
     *
     * @param icon 0：等待确认icon 1：成功icon 2：退还icon
     */
    private int getTransferIcon(int icon) {
        // Reuses the parameter to hold the resource id it returns; example: 2 gives icon_refund
        // and 7 falls to the default.
        switch (icon) {
            case 0: //等待确认icon
                icon = R.mipmap.icon_waiting_msg;
                break;
            case 1: //成功icon
                icon = R.mipmap.icon_success_msg;
                break;
            case 2: //退还icon
                icon = R.mipmap.icon_refund;
                break;
            default:
                icon = R.mipmap.icon_success_msg;
        }
        return icon;
    }
}
