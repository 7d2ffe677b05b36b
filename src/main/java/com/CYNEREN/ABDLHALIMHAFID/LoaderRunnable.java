/*
 * Worker body for ImageLoader's loader thread. It removes queued LoadRequests oldest first, and
 * serves each from the DrawableCache or decodes it from the icon TypedArray and caches it. Results
 * are posted to the loader's Handler as CachedDrawableDelivery or DrawableDelivery runnables, so
 * callbacks run on the handler's thread rather than the worker's.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Loader runnable.
 * 
 */
final class LoaderRunnable implements Runnable {
	final ImageLoader loader;

	/**
	 * Constructor.
	 */
	private LoaderRunnable(ImageLoader loader) {
		this.loader = loader;
	}

	LoaderRunnable(ImageLoader loader, byte ignored) {
		this(loader);
	}

	@Override
	public void run() {
		// Uses the same lock as ImageLoader.queueRequest, so requests added while a drain is
		// running wait for the lock and are then picked up by the new thread that queueRequest
		// starts.
		synchronized (this) {
			while (loader.pendingRequests.size() > 0) {
				final LoadRequest request = (LoadRequest) loader.pendingRequests.remove(0);
				if (request != null) {
					boolean fromCache = false;
					// A cache hit needs contains() and also a non-null get(). LruDrawableCache.get
					// returns null once its context is gone, which sends the request to the decode
					// path.
					if (loader.cache.contains(request.iconIndex)) {
						if (loader.cache.get(request.iconIndex) != null) {
							fromCache = true;
						}
					}
					if (fromCache) {
						loader.handler.post(new CachedDrawableDelivery(this, request));
					} else {
						Context c = null;
						if (loader.contextRef != null) {
							c = (Context) loader.contextRef.get();
						}
						TypedArray icons = null;
						if (loader.typedArrayRef != null) {
							icons = (TypedArray) loader.typedArrayRef.get();
						}
						// The icon array is held weakly; if it was collected, it is obtained again
						// from the context's resources.
						if (icons == null && c != null) {
							loader.reloadIcons(c.getResources());
							if (loader.typedArrayRef != null) {
								icons = (TypedArray) loader.typedArrayRef.get();
							}
						}
						// The index must be a valid position in the array: with 12 icons, indexes
						// 0 to 11 load and 12 is skipped without any callback.
						if ((c != null) && icons != null && request != null && request.iconIndex >= 0 && request.iconIndex < 0xffffff
								&& request.iconIndex < icons.length()) {
							Drawable drawable = null;
							try {
								drawable = icons.getDrawable(request.iconIndex);
							} catch (Resources.NotFoundException e) {
								drawable = null;
							}
							if (drawable != null) {
								loader.cache.put(request.iconIndex, drawable);
								loader.handler.post(new DrawableDelivery(this, request, drawable));
							}
						}
					}
				}
			}
		}
	}
}
