package com.CYNEREN.ABDLHALIMHAFID;

import android.app.Service;
import android.os.Binder;

/**
 * Binder returned by AudioService and AudioCacheService. Both live in the app's own process, so a
 * client casts the IBinder it is handed and calls the service directly.
 */
public class ServiceBinder extends Binder {

	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	/**
	 * Callers cast the result to the service they bound to.
	 */
	public Service getService() {
		return service;
	}
}
