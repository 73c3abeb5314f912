/*
 * Proxy task that, when executed, passes the enabled flag and the task's inherited timestamp to
 * setMeasurementEnabled on the proxy's service.
 */
package measurement.flags;

import android.os.RemoteException;

public final class MeasurementToggleTask extends MeasurementProxy.Task {
	public final boolean enabled;
	public final MeasurementProxy service;

	public MeasurementToggleTask(MeasurementProxy service, boolean enabled) {
		service.super();
		this.service = service;
		this.enabled = enabled;
	}

	@Override
	public void execute() throws RemoteException {
		MeasurementProxy.getService(service).setMeasurementEnabled(enabled, this.timestamp);
	}
}
