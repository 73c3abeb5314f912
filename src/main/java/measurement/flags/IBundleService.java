/*
 * Binder interface whose one call sends a Bundle and returns a Bundle.
 */
package measurement.flags;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBundleService extends IInterface {
	public Bundle sendBundle(Bundle data) throws RemoteException;
}
