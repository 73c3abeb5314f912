/*
 * Chooses on the main thread how to resolve a supplied connection result, trying each option in
 * order. It first launches the result's own resolution activity, then shows the availability error
 * dialog for user-resolvable codes. Code 18 gets an updating dialog, and anything else is reported
 * to the manager as a failure.
 */
package api.internal.composite;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.MainThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class ConnectionResolveTask implements Runnable {
    public final ResultSupplier resultSupplier;
    public final ConnectionManager helper;

    public ConnectionResolveTask(ConnectionManager helper, ResultSupplier resultSupplier) {
        this.helper = helper;
        this.resultSupplier = resultSupplier;
    }

    @Override
    @MainThread
    public void run() {
        // While the manager's started flag is false, nothing is launched or shown.
        if (!this.helper.started) {
            return;
        }
        ConnectionResult connectionResult = resultSupplier.getConnectionResult();
        if (connectionResult.hasResolution()) {
            ConnectionManager manager = this.helper;
            // Request code 1 keeps this activity's result apart from the error dialog's request
            // code 2 below.
            manager.mLifecycleFragment.startActivityForResult(GoogleApiActivity.zaa(manager.getActivity(), connectionResult.getResolution(), this.resultSupplier.getClientId(), false), 1);
        } else if (this.helper.apiAvailability.isUserResolvableError(connectionResult.getErrorCode())) {
            ConnectionManager manager = this.helper;
            manager.apiAvailability.showErrorDialog(manager.getActivity(), this.helper.mLifecycleFragment, connectionResult.getErrorCode(), 2, this.helper);
        } else if (connectionResult.getErrorCode() == 18) {
            Dialog dialog = vendor.google.play.services.api.AvailabilityHelper.showUpdatingDialog(this.helper.getActivity(), this.helper);
            Context applicationContext = this.helper.getActivity().getApplicationContext();
            // The callback is registered on the application context, so the DialogDismissCallback
            // can later reset the manager's failure and close this dialog.
            this.helper.apiAvailability.registerCallback(applicationContext, new DialogDismissCallback(this, dialog));
        } else {
            this.helper.reportFailure(connectionResult, this.resultSupplier.getClientId());
        }
    }
}
