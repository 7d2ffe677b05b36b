/*
 * Posted by LoaderRunnable when the cache already holds the requested icon. It reads the cache
 * again at run time and passes the drawable to the request's callback only if a callback is set
 * and the lookup is non-null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.drawable.Drawable;

final class CachedDrawableDelivery implements Runnable {
	final LoaderRunnable loader;
	final LoadRequest request;

	CachedDrawableDelivery(LoaderRunnable loader, LoadRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public void run() {
		if (request.callback != null) {
			final Drawable icon = loader.loader.cache.get(request.iconIndex);
			if (icon != null) {
				request.callback.setDrawable(icon);
			}
		}
	}
}
