/*
 * Closes the updating dialog shown by a ConnectionResolveTask. On dismissal it first resets the
 * manager's failure, then dismisses the dialog only if it is still showing.
 */
package api.internal.composite;

import android.app.Dialog;

public final class DialogDismissCallback extends ServiceUpdateListener {
    public final Dialog dialog;
    public final ConnectionResolveTask parentTask;

    public DialogDismissCallback(ConnectionResolveTask parentTask, Dialog dialog) {
        this.parentTask = parentTask;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss() {
        this.parentTask.helper.resetFailure();
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
