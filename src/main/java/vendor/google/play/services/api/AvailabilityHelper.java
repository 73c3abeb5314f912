/*
 * Delegates entirely to the GoogleApiAvailability singleton and returns whatever dialog its zab
 * method builds for the activity, with the given cancel listener.
 */
package vendor.google.play.services.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.gms.common.GoogleApiAvailability;

/** The dialog shown while the Play services app updates. */
public final class AvailabilityHelper {
    public static Dialog showUpdatingDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
        return GoogleApiAvailability.getInstance().zab(activity, cancelListener);
    }
}
