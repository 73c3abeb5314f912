/*
 * Defers the ownership transfer: when run, it passes the confirm dialog's activity and chosen
 * member to MasterManagementRightActivity.callTransferOwnership; the dialog posts it on its
 * confirm click.
 */
package com.example.chaoyun.module.im.ui;

public class MasterManagementRightActivity$TransferConfirmDialog$TransferConfirmRunnable implements Runnable {
    private final MasterManagementRightActivity$TransferConfirmDialog dialog;

    public MasterManagementRightActivity$TransferConfirmDialog$TransferConfirmRunnable(MasterManagementRightActivity$TransferConfirmDialog masterManagementRightActivity$TransferConfirmDialog) {
        this.dialog = masterManagementRightActivity$TransferConfirmDialog;
    }

    @Override
    public void run() {
        MasterManagementRightActivity.callTransferOwnership(this.dialog.activity, this.dialog.vo);
    }
}
