/*
 * Icon load job: the caller sets iconIndex and callback after construction and queues it on the
 * ImageLoader that owns it.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Load request.
 * 
 */
final class LoadRequest {
	public int iconIndex;
	public DrawableCallback callback;
	final ImageLoader loader;

	/**
	 * Constructor.
	 */
	private LoadRequest(ImageLoader loader) {
		this.loader = loader;
	}

	LoadRequest(ImageLoader loader, byte ignored) {
		this(loader);
	}
}
