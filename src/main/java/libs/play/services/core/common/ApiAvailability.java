/*
 * Each check forwards to the shared GoogleApiAvailability instance, so results follow the
 * installed Play services: isAvailable gives a status code that callers can pass to
 * isUserResolvableError and then showErrorDialog. registerCallback instead listens for
 * package-added broadcasts and gives the listener the context it was registered on.
 */
package libs.play.services.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import api.internal.composite.ServiceUpdateListener;

/** Play services availability, through the served GoogleApiAvailability. */
public class ApiAvailability {

    public int isAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public boolean isUserResolvableError(int errorCode) {
        return GoogleApiAvailability.getInstance().isUserResolvableError(errorCode);
    }

    public boolean showErrorDialog(Activity activity, LifecycleFragment fragment, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        // Returns false when the error code has no dialog to show; requestCode comes back to the
        // activity when the user leaves the resolution screen.
        return GoogleApiAvailability.getInstance().showErrorDialogFragment(activity, errorCode, requestCode, cancelListener);
    }

    /** The listener hears when the Play services app is installed or updated. */
    public void registerCallback(Context context, ServiceUpdateListener listener) {
        // The package data scheme is needed for the filter to match, since package broadcasts
        // carry a package: URI as their data.
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        context.registerReceiver(listener, filter);
        listener.context = context;
    }
}
