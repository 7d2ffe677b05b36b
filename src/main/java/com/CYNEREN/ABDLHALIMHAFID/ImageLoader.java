package com.CYNEREN.ABDLHALIMHAFID;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the queue of pending load requests, which LoaderRunnable consumes from the front, plus the
 * handler that deliveries are posted to.
 */
public final class ImageLoader {
	final Handler handler = new Handler();
	final LoaderRunnable loaderRunnable = new LoaderRunnable(this, (byte) 0);
	final DrawableCache cache;
	final ArrayList pendingRequests;

	/** Weak reference to the Android Context. Used for retrieving the icon array. */
	WeakReference<Context> contextRef = null;

	/** Weak reference to the icon array. */
	WeakReference<TypedArray> typedArrayRef = null;

	/** The icon array identifier. */
	private int iconArrayId = 0;

	/**
	 * Loader thread.
	 */
	Thread loaderThread = new Thread(loaderRunnable);

	/**
	 * context must be non-null, because its resources are read here. The icon array is obtained
	 * immediately.
	 */
	ImageLoader(final DrawableCache cache, Context context) {
		this.cache = cache;
		pendingRequests = new ArrayList();
		iconArrayId = R.array.activity_000_icons;

		contextRef = new WeakReference<Context>(context);
		Resources res = context.getResources();
		if (res != null) {
			typedArrayRef = new WeakReference<TypedArray>(res.obtainTypedArray(R.array.activity_000_icons));
		}
	}

	/**
	 * Queues the request under the runnable's lock and starts a loader thread, which drains the
	 * queue once the lock is free. A thread that ran once can't be started again.
	 */
	void queueRequest(final LoadRequest request) {
		synchronized (loaderRunnable) {
			pendingRequests.add(request);
			if (loaderThread.getState() != Thread.State.NEW) {
				loaderThread = new Thread(loaderRunnable);
			}
			loaderThread.start();
		}
	}

	/**
	 * Recycle the drawable array if possible.
	 * 
	 */
	public void recycleIcons() {
		if (typedArrayRef != null) {
			TypedArray arr = typedArrayRef.get();
			if (arr != null) {
				arr.recycle();
			}
		}
	}

	/**
	 * Recycles the old array before obtaining a new one, so only one open array is held.
	 */
	public void reloadIcons(final Resources res) {
		recycleIcons();
		if (res != null) {
			typedArrayRef = new WeakReference<TypedArray>(res.obtainTypedArray(iconArrayId));
		}
	}
}
