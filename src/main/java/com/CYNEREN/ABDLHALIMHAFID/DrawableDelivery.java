/*
 * Carries a freshly decoded drawable to the request's callback on the handler's thread; a request
 * without a callback is ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.graphics.drawable.Drawable;

final class DrawableDelivery implements Runnable {
	final LoaderRunnable loader;
	final LoadRequest request;
	final Drawable drawable;

	DrawableDelivery(LoaderRunnable loader, LoadRequest request,
			final Drawable icon) {
		this.loader = loader;
		this.request = request;
		this.drawable = icon;
	}

	@Override
	public void run() {
		if (request.callback != null) {
			request.callback.setDrawable(drawable);
		}
	}
}
